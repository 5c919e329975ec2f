/*
 * Runs the start screen, which reads a player count, builds the player list and starts a game in
 * ScoreKeeper before handing over to GameActivity. On creation it applies fonts, delays the enter
 * transition until the mascot is laid out, loads a banner ad unless the "purchased-ad-free"
 * preference is set, and places a KeyboardFragment in flFragmentHost. When GamePrefs says a rating
 * prompt is due, a chain of dialogs follows: the first leads to either a store-rating dialog or a
 * free-text feedback dialog. Most answers in that chain either disable the prompt through
 * GamePrefs or reschedule it with a delay of 100 or 10, and each step logs an analytics event.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction

import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

import kotlinx.android.synthetic.main.activity_start_game.*

class StartGameActivity : BaseBillingActivity() {

    // Only a true status changes anything; INVISIBLE hides the banner but keeps its space in the
    // layout.
    override fun adFreeStatusChanged(adFree: Boolean) {
        if (adFree) {
            avBanner?.visibility = View.INVISIBLE
        }
    }

    // Nothing on this screen shows the ad-free price, so the details are ignored.
    override fun adFreeInfoUpdated(adFreeSkuDetails: SkuDetails) {}

    // Assigned in onCreate before showReviewNag runs, and read later by the dialog listeners, so
    // it must stay initialised ahead of any prompt.
    private lateinit var analytics: FirebaseAnalytics

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_start_game)
        // Binding must follow setContentView so the @OnEditorAction and @OnClick handlers find the
        // inflated views.
        ButterKnife.bind(this)
        // Postpone our enter transition on the Start Game screen until our mascot has been laid out
        ActivityCompat.postponeEnterTransition(this)

        // Set the fonts
        this.etNoOfPlayers?.typeface = ThemeHelper.getBodyTypeface(this)
        this.tvPlayers?.typeface = ThemeHelper.getBodyTypeface(this)

        // Give our number of player field focus
        this.etNoOfPlayers?.requestFocus()

        analytics = Firebase.analytics

        // Ads are requested only when the purchase flag is unset.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("purchased-ad-free", false)) {
            val request = AdRequest.Builder().build()
            this.avBanner?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            this.avBanner?.loadAd(request)
            this.avBanner?.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // The flag is checked again on load, so an ad that finishes loading after a
                    // purchase stays hidden.
                    if (!PreferenceManager.getDefaultSharedPreferences(this@StartGameActivity).getBoolean("purchased-ad-free", false)) {
                        avBanner?.visibility = View.VISIBLE
                    }
                }
            })
        }

        // Start our postponed enter transition once our mascot has been laid out
        this.ivBrain?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself on its first call, so the postponed transition is
                // started once.
                override fun onGlobalLayout() {
                    // At this point the layout is complete and we can start the animation
                    ivBrain?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Start transitions now that layout have been done
                    ActivityCompat.startPostponedEnterTransition(this@StartGameActivity)
                }
            })

        // Start asking for feedback if they like the app
        if (GamePrefs.shouldShowRatingNag(this)) {
            // Runs after analytics is assigned, which showReviewNag needs for its first event.
            showReviewNag()
        }

        // replace swaps out whatever fragment the host already holds, so a recreated activity does
        // not stack a second keyboard.
        supportFragmentManager.beginTransaction().replace(R.id.flFragmentHost, KeyboardFragment.newInstance("Play!")).commit()
    }

    @OnEditorAction(R.id.etNoOfPlayers)
    fun onEditorAction(): Boolean {
        // An empty field is consumed without action, so pressing the action key on an empty field
        // does nothing.
        val noOfPlayers = this.etNoOfPlayers.text.toString()
        if (noOfPlayers.isEmpty()) {
            return true
        }
        val noOfPlayersInt: Int = noOfPlayers.toInt()
        // The range is inclusive, so one player up to the theme's cap is accepted; zero or above
        // the cap shows a toast and clears the field.
        if (noOfPlayersInt in 1..ThemeHelper.getMaxPlayerCap(this)) {
            val players = arrayListOf<String>()

            // Get default player names
            val playerNames = GamePrefs.getPlayerNames(this)

            for (i in 0 until noOfPlayersInt) {
                // Saved names fill the first slots and the rest get the numbered identifier; for 4
                // players with 2 saved names, slots 3 and 4 use the identifier formatted with 3
                // and 4.
                players.add(if (i < playerNames.size) playerNames[i] else getString(R.string.player_identifier, (i + 1)))
            }

            // The game is started before GameActivity opens, and finish removes this screen from
            // the back stack.
            ScoreKeeper.startGame(this, players)

            startActivity(Intent(this, GameActivity::class.java))
            finish()
        } else {
            Toast.makeText(this, getString(R.string.error_player_limit, getString(R.string.app_short_name), ThemeHelper.getMaxPlayerCap(this)), Toast.LENGTH_SHORT).show()
            this.etNoOfPlayers.setText("")
        }
        // The editor action is always reported as handled, whether or not a game started.
        return true
    }

    // Repeats the font and focus setup from onCreate so it is applied again each time the screen
    // returns, such as after SettingsActivity.
    override fun onResume() {
        super.onResume()

        // Set the fonts
        this.etNoOfPlayers?.typeface = ThemeHelper.getBodyTypeface(this)
        this.tvPlayers?.typeface = ThemeHelper.getBodyTypeface(this)

        // Give our number of player field focus
        this.etNoOfPlayers?.requestFocus()
    }

    @OnClick(R.id.ivSettings)
    fun settingsClicked() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    // Turns the rating prompt off; used after feedback is sent or when no app can open the store
    // listing.
    private fun finishSetup() {
        GamePrefs.disableRatingNag(this)
    }

    // The longer delay, used after the user went to the store or cancelled the feedback dialog.
    private fun scheduleNagLong() {
        GamePrefs.scheduleNextRatingNag(this, 100)
    }
    // The shorter delay, used when the user declines or dismisses a prompt.
    private fun scheduleNagShort() {
        GamePrefs.scheduleNextRatingNag(this, 10)
    }

    private fun showReviewNag() {
        // The returned count is logged with the shown event under "nag_number".
        val nagNumber = GamePrefs.incrementRatingNagShows(this)
        val params = Bundle().apply {
            putLong("nag_number", nagNumber)
        }
        analytics.logEvent("Feedback_Nag_Shown", params)
        val alert = AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setMessage(getString(R.string.title_review_nag, getString(R.string.app_name)))
                .setPositiveButton(R.string.yes, ReviewRequestClickListener(analytics, this, params))
                .setNegativeButton(R.string.no, FeedbackRequestClickListener(analytics, this, params))
                .setOnCancelListener(FeedbackNagCancelListener(analytics, this, params))
                .create()
        alert.show()
    }

    // Answering yes to the first prompt leads to the store-rating dialog.
    private class ReviewRequestClickListener(private val analytics: FirebaseAnalytics, private val activity: StartGameActivity, params: Bundle) : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface, p1: Int) {
            analytics.logEvent("Review_Request_Shown", null)
            activity.showRateDialog()
        }

    }
    // Answering no to the first prompt leads to the feedback dialog.
    private class FeedbackRequestClickListener(private val analytics: FirebaseAnalytics, private val activity: StartGameActivity, params: Bundle) : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface, p1: Int) {
            analytics.logEvent("Feedback_Request_Shown", null)
            activity.showFeedbackDialog()
        }

    }
    // Fires on back or outside touch; button presses dismiss without cancelling, so only one of
    // these listeners acts per prompt.
    private class FeedbackNagCancelListener(private val analytics: FirebaseAnalytics, private val activity: StartGameActivity, params: Bundle) : DialogInterface.OnCancelListener {
        override fun onCancel(p0: DialogInterface?) {
            analytics.logEvent("Feedback_Nag_Cancelled", null)
            activity.scheduleNagShort()
        }

    }

    // Replaces the builder's contents after every edit, so the shared builder always holds the
    // full current text and never accumulates old edits.
    private class FeedbackTextWatcher(private val builder: StringBuilder) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (builder.isNotEmpty()) {
                builder.delete(0, builder.length)
            }
            builder.append(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    // The builder is shared between the text watcher and both dialog callbacks, which read it when
    // sending or cancelling.
    private fun showFeedbackDialog() {
        val builder = StringBuilder()
        val alert = AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setView(LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null, false))
                .setMessage(getString(R.string.title_feedback_nag, getString(R.string.app_name)))
                .setPositiveButton(R.string.send) { di, x ->
                    finishSetup()
                    // Feedback is sent, so the prompt is disabled, a thank-you dialog shown and
                    // the text logged.
                    showFeedbackAcknowledged()
                    val params = Bundle().apply {
                        putString("Feedback", builder.toString())
                    }
                    analytics.logEvent("Feedback_Submitted", params)
                }
                .setOnCancelListener {
                    // Cancelling delays the next prompt by the longer interval and still logs
                    // whatever text was typed.
                    scheduleNagLong()
                    val params = Bundle().apply {
                        putString("Feedback", builder.toString())
                    }
                    analytics.logEvent("Feedback_Cancelled", params) }
                .create()
        alert.show()
        // Dialog views are only found after show(); if no input with that id exists, no watcher is
        // added and the builder stays empty.
        alert.findViewById<EditText>(android.R.id.input)?.addTextChangedListener(FeedbackTextWatcher(builder))
    }

    private fun showRateDialog() {
        val alert = AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.title_rate_nag)
                .setPositiveButton(R.string.yes) { di, x ->
                    analytics.logEvent("Review_Request_Followed", null)
                    val uri = Uri.parse("market://details?id=" + applicationContext.packageName)
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // The store link is opened only if some activity can handle it; otherwise the
                    // prompt is disabled, since rating cannot be offered.
                    if (packageManager.queryIntentActivities(goToMarket, 0).size > 0) {
                        startActivity(goToMarket)
                        scheduleNagLong()
                    } else {
                        finishSetup()
                    }
                }
                .setNegativeButton(R.string.not_now) { di, x -> analytics.logEvent("Review_Request_Rejected", null)
                    // "Not now" and cancelling are handled identically.
                    scheduleNagShort() }
                .setOnCancelListener {
                    analytics.logEvent("Review_Request_Rejected", null)
                    scheduleNagShort() }
                .create()
        alert.show()
    }

    // Only logs the acknowledgement; the prompt was already disabled before this dialog appears.
    private fun showFeedbackAcknowledged() {
        val alert = AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.title_no_further_feedback)
                .setPositiveButton(R.string.okay) { di, x ->
                    analytics.logEvent("No_Further_Feedback_Acknowledged", null)
                }
                .create()
        alert.show()
    }
}
