/*
 * Runs the scoring screen for a game: a pager with one page per player, a horizontal leaderboard,
 * and a keyboard fragment that reports each entered score through onFragmentInteraction. An
 * accepted score goes into ScoreKeeper and refreshes the leaderboard. A player-coloured overlay
 * then grows, pauses, fades, and finally moves the pager to the next page. When the game ends,
 * showInterstitial either shows a loaded ad, whose closing calls launchWinner, or calls
 * launchWinner at once. That opens WinnerActivity with shared-element transitions and then
 * finishes this screen. ScoreKeeper state and the animation flag are saved to the instance bundle
 * and restored from it.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.animation.Animator
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.adapters.PlayerAdapter
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeperData
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper
import ie.evbelor.scorekeeperforzombiedice.util.logError
import ie.evbelor.scorekeeperforzombiedice.util.logMessage

class GameActivity : BaseBillingActivity(), PlayerFragment.OnKeyPressedListener, ScoreKeeper.Listener {

    companion object {
        private const val TAG = "GameActivity"

        /**
         * Kept in the companion object, so it is shared by every instance and survives activity
         * recreation. It is set true when the ad is shown and false when the ad is closed.
         */
        private var interstitialAdShowing = false

        /**
         * Set our private variable.
         * @param adShowing true if the interstitialAd is showing.
         */
        private fun setAdShowing(adShowing: Boolean) {
            interstitialAdShowing = adShowing
        }
    }

    private lateinit var analytics: FirebaseAnalytics
    /**
     * True from the start of the grow stage until the fade ends or either stage is cancelled. It
     * is saved as "animating" so that a recreated activity restarts the transition.
     */
    private var mAnimationRunning: Boolean = false
    /**
     * Receives the freshly ranked player list after every accepted score.
     */
    private lateinit var mBrainAdapter: PlayerAdapter
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Two stages on the same overlay. First it scales from whatever size the caller set to full
     * size over 300 ms. Then, after a 1000 ms delay, it fades to alpha 0 over 300 ms, so an
     * uncancelled run takes about 1.6 s. Only when that finishes is the overlay hidden and the
     * pager moved to position. Cancelling at either stage skips straight to hiding and paging.
     */
    private fun animateFragmentChange(position: Int) {
        val animation = findViewById<ConstraintLayout>(R.id.llScoreDisplay).animate()
                .setStartDelay(0)
                .setDuration(300)
                .scaleX(1f)
                .scaleY(1f)
        animation.setListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {
                // Reached when a tap on the overlay cancels the grow stage; the fade is skipped
                // entirely.
                findViewById<ViewGroup>(R.id.llScoreDisplay).visibility = View.GONE
                findViewById<ViewPager>(R.id.container).setCurrentItem(position, true)
                logMessage(TAG, "onAnimationCancel: expand cancelled.")
                mAnimationRunning = false
            }

            override fun onAnimationEnd(animator: Animator) {
                findViewById<ConstraintLayout>(R.id.llScoreDisplay).clearAnimation()
                // view.animate() hands back the view's single ViewPropertyAnimator, so setting a
                // new listener here replaces the grow-stage listener for the fade.
                val fadeOut = findViewById<ConstraintLayout>(R.id.llScoreDisplay)
                        .animate()
                        .setStartDelay(1000)
                        .setDuration(300)
                        .alpha(0.0f)
                fadeOut.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animator: Animator) {
                        findViewById<ViewGroup>(R.id.llScoreDisplay).visibility = View.GONE
                        findViewById<ViewPager>(R.id.container).setCurrentItem(position, true)
                        mAnimationRunning = false
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<ViewGroup>(R.id.llScoreDisplay).visibility = View.GONE
                        findViewById<ViewPager>(R.id.container).setCurrentItem(position, true)
                        mAnimationRunning = false
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                        logMessage(TAG, "onAnimationRepeat: fade out repeating.")
                    }

                    override fun onAnimationStart(animator: Animator) {}

                })
                fadeOut.start()
            }

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {
                mAnimationRunning = true
            }

        })
        animation.start()
    }

    /**
     * Nothing is requested for ad-free users, which leaves mInterstitialAd unloaded for them.
     */
    private fun requestNewInterstitial() {
        if (GamePrefs.isAdFree(this)) {
            return
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * Called when the game ends. The completed-games count rises on every call, whether or not an
     * ad appears. If the ad is shown, the winner screen waits for onAdClosed; otherwise it starts
     * directly.
     */
    private fun showInterstitial() {
        GamePrefs.incrementGamesCompleted(this)
        if (!GamePrefs.isAdFree(this) && mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            interstitialAdShowing = true
        } else {
            launchWinner()
        }
    }

    /**
     * If the user becomes ad-free while the ad is up, this goes through onBackPressed, whose
     * ad-showing branch leaves the screen without the exit dialog.
     */
    override fun adFreeStatusChanged(isAdFree: Boolean) {
        if (interstitialAdShowing && isAdFree) {
            onBackPressed()
        }
    }

    /**
     * Waits 300 ms, then treats rank 0 as the winner, so at least one player must exist. Each
     * leaderboard child's ivBrain is paired with the transition name of the player at the same
     * rank index; with three attached rows, three pairs are passed. If no view is found, a plain
     * start is used.
     */
    fun launchWinner() {
        // Show the winner after a short delay.
        Handler(Looper.getMainLooper()).postDelayed({
            val winner = ScoreKeeper.getRankedPlayers()[0]
            analytics.logEvent("Game_Ended", Bundle().apply {
                putString("Winning_Player", winner.playerName)
                putInt("Winning_Player_Number", winner.playerNo)
                putInt("Winning_Score", winner.totalScore)
            })
            val intent = Intent(this@GameActivity, WinnerActivity::class.java)
            val animation = ArrayList<Pair<View, String>>(ScoreKeeper.getPlayerCount())
            val players = ScoreKeeper.getRankedPlayers()
            val leaders = findViewById<RecyclerView>(R.id.rvLeaders)
            for (index in 0 until leaders.childCount) {
                leaders.getChildAt(index).findViewById<View>(R.id.ivBrain)?.let {
                    animation.add(Pair(it, getString(R.string.transition_player, players[index].playerNo)))
                }
            }
            if (animation.size >= 1) {
                val options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this, *animation.toTypedArray())
                ContextCompat.startActivity(this@GameActivity, intent,
                        options.toBundle())
            } else {
                startActivity(intent)
            }
            // Close this screen a second after the winner screen was started.
            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1000)
        }, 300)
    }


    override fun onBackPressed() {
        // While an ad is flagged as showing, the screen is left without asking for confirmation.
        if (interstitialAdShowing) {
            mInterstitialAd.show()
            super.onBackPressed()
        } else {
            val dialog = AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.exit_yes) { dialog, _ ->
                        dialog.dismiss()
                        super.onBackPressed()
                    }
                    .setNegativeButton(R.string.exit_no) { dialogInterface, _ -> dialogInterface.dismiss() }
                    .create()
            // The message view and buttons are restyled only after show(), because an AlertDialog
            // creates them when it is shown.
            dialog.show()
            dialog.findViewById<TextView>(android.R.id.message)?.let { tv ->
                tv.typeface = ThemeHelper.getAfricanTypeface(this)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.resources.getDimension(R.dimen.third_runner_up))
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).let { btn ->
                btn.typeface = ThemeHelper.getAfricanTypeface(this)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn.resources.getDimension(R.dimen.runner_up))
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).let { btn ->
                btn.typeface = ThemeHelper.getAfricanTypeface(this)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn.resources.getDimension(R.dimen.runner_up))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // A fresh start passes null to restoreData. This must run before the pager adapter and the
        // leaderboard read the player count and ranking below.
        val data = savedInstanceState?.getParcelable<ScoreKeeperData>("ScoreKeeper")
        logMessage(TAG, "onCreate: restoring ScoreKeeper - ${data != null}")
        ScoreKeeper.restoreData(data)
        ScoreKeeper.addListener(this)

        analytics = Firebase.analytics

        val adapter = PlayerPagerAdapter(supportFragmentManager)
        val pager = findViewById<ViewPager>(R.id.container)
        pager.adapter = adapter

        with(findViewById<RecyclerView>(R.id.rvLeaders)) {
            layoutManager = LinearLayoutManager(this@GameActivity, LinearLayoutManager.HORIZONTAL, false)
            mBrainAdapter = PlayerAdapter(ScoreKeeper.getRankedPlayers())
            this.adapter = mBrainAdapter
        }

        supportFragmentManager.beginTransaction()
                .add(R.id.flFragmentHost, KeyboardFragment.newInstance("Next!"))
                .commit()

        findViewById<TextView>(R.id.tvTopScore).typeface = ThemeHelper.getAfricanTypeface(this)
        findViewById<TextView>(R.id.tvScore).typeface = ThemeHelper.getBodyTypeface(this)
        findViewById<TextView>(R.id.tvBrains).typeface = ThemeHelper.getAfricanTypeface(this)

        findViewById<ConstraintLayout>(R.id.llScoreDisplay).let {
            // Tapping the overlay cancels the running stage, which jumps straight to the next
            // page.
            it.setOnClickListener(CancelClickListener(it))
        }
        mInterstitialAd = InterstitialAd(this).apply {
            setAdUnitId(getString(R.string.interstitial_ad_unit_id))
            setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    // Clearing the flag first lets the back button and the overlay behave normally
                    // again.
                    setAdShowing(false)
                    launchWinner()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // A failed load is only logged; showInterstitial then finds isLoaded false and
                    // opens the winner screen directly.
                    logError(TAG, "onAdFailedToLoad: $errorCode", null)
                }
            })
        }
        requestNewInterstitial()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_game, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        ScoreKeeper.removeListener(this)
    }

    /**
     * The return value tells the keyboard fragment whether the score was accepted.
     */
    override fun onFragmentInteraction(playerNo: Int, score: Int): Boolean {
        val valid = ScoreKeeper.addScore(playerNo, score)
        if (valid) {
            val rank = ScoreKeeper.getRankedPlayers()
            mBrainAdapter.updatePlayers(rank)
            // The next page wraps around the player count: with 4 players on page 3, (3 + 1) % 4
            // gives 0, meaning the round has just completed.
            var nextPlayerNo = (findViewById<ViewPager>(R.id.container).currentItem + 1) % ScoreKeeper.getPlayerCount()
            // A completed round during the final round with no tie ends the game, and an event is
            // logged with the leader's total.
            if (nextPlayerNo == 0 && ScoreKeeper.isFinalRoundStarted() && ! ScoreKeeper.isTied()) {
                showInterstitial()
                analytics.logEvent("Tied_Round_Started", Bundle().apply {
                    putInt("Tied_Score", rank[0].totalScore)
                })
            } else if (ScoreKeeper.isTieBreaker) {
                if (ScoreKeeper.getTiedPlayers().isEmpty() && !ScoreKeeper.isTied()) showInterstitial()
                (ScoreKeeper.getTiedPlayers().lastOrNull()?.playerNo ?:
                findViewById<ViewPager>(R.id.container).currentItem).let {
                    nextPlayerNo = it
                }
            }
            findViewById<TextView>(R.id.tvTopScore).text = getString(
                    R.string.your_score_is_now, ScoreKeeper.getPlayerName(playerNo))
            findViewById<TextView>(R.id.tvScore).text = ScoreKeeper.getTotalScore(playerNo).toString()

            // The overlay is skipped while an ad is up, since closing the ad leads to the winner
            // screen instead.
            if (!interstitialAdShowing) {
                findViewById<ViewGroup>(R.id.llScoreDisplay).let { expand ->
                    expand.backgroundTintList = ColorStateList.valueOf(
                            ThemeHelper.getPlayerColor(expand.context, playerNo))
                    expand.visibility = View.VISIBLE
                    // Starting at 1% scale with full alpha makes the grow stage visible again
                    // after the previous fade left alpha at 0.
                    expand.scaleX = 0.01f
                    expand.scaleY = 0.01f
                    expand.alpha = 1f
                    animateFragmentChange(nextPlayerNo)
                }
            }
        } else {
            // The error text is formatted with ThemeHelper.MAX_PLAYERS.
            Toast.makeText(this, getString(R.string.error_invalid_score, ThemeHelper.MAX_PLAYERS),
                    Toast.LENGTH_LONG).show()
        }
        return valid
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPlayerNameChanged() {
        // Rows are rebound so that renamed players show their new names.
        mBrainAdapter.notifyDataSetChanged()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val data = savedInstanceState.getParcelable<ScoreKeeperData>("ScoreKeeper")
        logMessage(TAG, "onRestoreInstanceState: restoring ScoreKeeper - ${data != null}")
        ScoreKeeper.restoreData(data)
        // If the transition was interrupted by recreation, it is restarted toward the following
        // page with wrap-around.
        mAnimationRunning = savedInstanceState.getBoolean("animating")
        if (mAnimationRunning) {
            val pager = findViewById<ViewPager>(R.id.container)
            animateFragmentChange((pager.currentItem + 1) % ScoreKeeper.getPlayerCount())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        logMessage(TAG, "onSaveInstanceState: saving ScoreKeeper")
        // The ScoreKeeper snapshot and the animation flag are written under the same keys that
        // onCreate and onRestoreInstanceState read.
        outState.putParcelable("ScoreKeeper", ScoreKeeper.getData())
        outState.putBoolean("animating", mAnimationRunning)
        super.onSaveInstanceState(outState)
    }

    override fun adFreeInfoUpdated(adFreeSkuDetails: SkuDetails) {
    }

    /**
     * Cancelling fires onAnimationCancel on whichever stage listener is current, which hides the
     * overlay and pages. Clearing the listener afterwards leaves the animator without one until
     * animateFragmentChange sets a new one.
     */
    private class CancelClickListener internal constructor(private val layout: ConstraintLayout) : View.OnClickListener {

        override fun onClick(view: View) {
            layout.animate().cancel()
            layout.animate().setListener(null)
        }
    }

    /**
     * One page per player, where the page index is the player number. The page count and titles
     * are read from ScoreKeeper each time, and only the visible fragment is resumed.
     */
    internal class PlayerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = ScoreKeeper.getPlayerCount()

        override fun getItem(position: Int): Fragment = PlayerFragment.newInstance(position)

        override fun getPageTitle(position: Int): CharSequence? {
            return ScoreKeeper.getPlayerName(position)
        }

    }

}
