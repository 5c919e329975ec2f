/*
 * Shows the final standings: the first player in ScoreKeeper's ranked list is the winner, shown in
 * large text with a colour-tinted mascot, and the rest go to RunnerUpAdapter. ScoreKeeper's data
 * is saved as a Parcelable under "ScoreKeeper" and restored both in onCreate and
 * onRestoreInstanceState when the screen is recreated. The enter transition waits for the
 * runners-up list to finish layout, and the mascot's transition name is derived from the winner's
 * player number. Buttons open PurchaseActivity with a shared-element animation or go back to
 * StartGameActivity to begin again.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import com.android.billingclient.api.SkuDetails

import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.adapters.RunnerUpAdapter
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeperData
import ie.evbelor.scorekeeperforzombiedice.util.logMessage
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

import kotlinx.android.synthetic.main.activity_winner.*

class WinnerActivity : BaseBillingActivity() {

    override fun adFreeStatusChanged(adFree: Boolean) {
        this.bRemoveAds.visibility = View.GONE
    }

    override fun adFreeInfoUpdated(adFreeSkuDetails: SkuDetails) {}

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner)
        ButterKnife.bind(this)

        // Restore any game data if the screen has rotated or been recreated
        var restore: ScoreKeeperData? = null
        // On a first launch there is no bundle, so restore stays null and is still passed to
        // ScoreKeeper.
        if (savedInstanceState != null) {
            restore = savedInstanceState.getParcelable("ScoreKeeper")
        }
        logMessage("WinnerActivity", "onCreate: restoring ScoreKeeper - ${restore != null}")
        ScoreKeeper.restoreData(restore)

        // Postpone our enter transition on the Winner screen until our runners up have been laid out
        ActivityCompat.postponeEnterTransition(this)

        // Set the fonts
        this.bRemoveAds?.typeface = ThemeHelper.getBodyTypeface(this)

        // Hide the removing adds feature if the user has already removed them
        if (GamePrefs.isAdFree(this)) {
            // The button is hidden up front for users who already bought the ad-free option; later
            // changes arrive through adFreeStatusChanged.
            this.bRemoveAds?.visibility = View.GONE
        }

        this.tvWinner?.typeface = ThemeHelper.getAfricanTypeface(this)
        this.tvWinner?.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.winner))
        this.tvWinner?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Keeps the score view exactly as tall as the winner's name each time the name's
                // layout changes.
                tvWinningScore?.height = v.height
            }
        })
        this.tvWinningScore?.typeface = ThemeHelper.getBodyTypeface(this)
        this.tvNewGame?.typeface = ThemeHelper.getAfricanTypeface(this)

        val players = ScoreKeeper.getRankedPlayers().toMutableList()
        // The first ranked entry is the winner and the rest become runners-up; for a ranking of
        // players 2, 1, 3, player 2 wins and the adapter gets players 1 and 3.
        val winner = players.removeAt(0)

        ThemeHelper.applyMascotImage(this, this.ivBrain)

        // Colour our mascot brain according to the winning player
        this.ivBrain?.setColorFilter(ThemeHelper.getPlayerColor(this, winner.playerNo))
        // The name is built from the winner's player number so it can pair with a matching
        // transition name elsewhere.
        ViewCompat.setTransitionName(this.ivBrain, getString(R.string.transition_player, winner.playerNo))

        this.tvWinner?.setTextColor(ThemeHelper.getPlayerColor(this, winner.playerNo))
        this.tvWinner?.text = winner.playerName
        this.tvWinningScore?.text = getString(R.string.x_brains, winner.totalScore)

        // Hook up the RecyclerView
        this.lvRunnersUp?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        this.lvRunnersUp?.adapter = RunnerUpAdapter(this, players)

        this.lvRunnersUp?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Removed on its first call so the postponed transition starts only once,
                    // after the runners-up list has been laid out.
                    override fun onGlobalLayout() {
                        // At this point the layout is complete and we can start the animation
                        lvRunnersUp?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // Start transitions now that layout have been done
                        ActivityCompat.startPostponedEnterTransition(this@WinnerActivity)
                    }
                })

        GamePrefs.syncPlayerNames(this)

    }

    // Runs after onCreate, so the same saved data is passed to ScoreKeeper a second time.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val restore: ScoreKeeperData? = savedInstanceState.getParcelable("ScoreKeeper")
        logMessage("WinnerActivity", "onRestoreInstanceState: restoring ScoreKeeper - ${restore != null}")
        ScoreKeeper.restoreData(restore)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save our current active ScoreKeeper state
        logMessage("WinnerActivity", "onSaveInstanceState: Saving ScoreKeeper to savedInstanceState")
        // ScoreKeeper's current data is written before the default state is saved, under the key
        // both restore paths read.
        outState.putParcelable("ScoreKeeper", ScoreKeeper.getData())
        super.onSaveInstanceState(outState)
    }

    @OnClick(R.id.bRemoveAds)
    fun removeAds() {
        val removeAdsIntent = Intent(this, PurchaseActivity::class.java)
        // "remove_ads" is the shared-element name the target screen must use for the button to
        // animate between them.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.bRemoveAds, "remove_ads")
        ContextCompat.startActivity(this, removeAdsIntent, options.toBundle())
    }

    @OnClick(R.id.tvNewGame)
    fun startNewGame() {
        val newGameIntent = Intent(this, StartGameActivity::class.java)
        // If StartGameActivity is already in the task, the activities above it are cleared instead
        // of stacking a new screen on top.
        newGameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(newGameIntent)
        finish()
    }
}
