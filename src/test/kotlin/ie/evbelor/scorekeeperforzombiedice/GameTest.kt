/*
 * Robolectric tests that play games on the game screen with Ann, Bob and Cid as players 0 to 2.
 * Each test first starts a fresh game in the shared ScoreKeeper and then builds the activity,
 * which reads those players. A turn is typed on the keypad and given time for the score overlay to
 * end, after which the pager shows the next player. Tests check pages, the overlay, the
 * leaderboard, ties, renaming, the back dialog, recreation and log lines.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.LineChart
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameTest {

    private lateinit var controller: ActivityController<GameActivity>
    private val game get() = controller.get()

    @Before
    fun startGame() {
        ScoreKeeper.startGame(context, listOf("Ann", "Bob", "Cid"))
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        idle()
    }

    /**
     * Uses the tag that FragmentPagerAdapter gives each page fragment, android:switcher:<pager
     * id>:<position>; page positions equal player numbers.
     */
    private fun page(playerNo: Int): View =
        game.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.container}:$playerNo")!!.requireView()

    private val currentPage get() = game.findViewById<ViewPager>(R.id.container)!!.currentItem

    /** One turn of the current player, then the overlay runs its course. */
    private fun play(score: String) {
        typeOnKeypad(game, score)
        idle(2000)
    }

    private fun playRound(vararg scores: String) = scores.forEach { play(it) }

    @Test
    fun scoringATurnUpdatesThePageOverlayAndLeaderboardThenMovesOn() {
        // An empty entry scores 0 for Ann and passes the turn, as the totals [0, 7] below show, so
        // the 7 typed next is Bob's.
        play("")
        tap(game.findViewById(R.id.b7)!!)
        game.findViewById<View>(R.id.bGo)!!.performClick()

        val overlay = game.findViewById<View>(R.id.llScoreDisplay)!!
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(ThemeHelper.getPlayerColor(context, 1), overlay.backgroundTintList!!.defaultColor)
        assertEquals("Bob's score is now", game.findViewById<TextView>(R.id.tvTopScore)!!.text.toString())
        assertEquals("7", game.findViewById<TextView>(R.id.tvScore)!!.text.toString())
        assertEquals("7", page(1).findViewById<TextView>(R.id.tvPlayerScore).text.toString())
        assertEquals(2, page(1).findViewById<LineChart>(R.id.lcScoreHistory).lineData.getDataSetByLabel("entries", false).entryCount)
        idle(2000)

        assertEquals(View.GONE, overlay.visibility)
        // With the overlay gone, the pager is on Cid, and Bob, the only scorer so far, leads.
        assertEquals(2, currentPage)
        assertEquals(listOf(0, 7), ScoreKeeper.getPlayers().take(2).map { it.totalScore })
        val leader = game.findViewById<RecyclerView>(R.id.rvLeaders)!!.getChildAt(0)
        assertEquals("Bob", leader.findViewById<TextView>(R.id.tvPlayerName).text.toString())
    }

    @Test
    fun aScoreAboveTheMaximumPerTurnIsRefused() {
        play("11")

        assertEquals("A turn scores at most 10", ShadowToast.getTextOfLatestToast())
        assertEquals(0, ScoreKeeper.getTotalScore(0))
        assertEquals(0, currentPage)
    }

    @Test
    fun aSoleLeaderAtTheEndOfTheFinalRoundWins() {
        // After one round the totals are Ann 10, Bob 5, Cid 5. Ann's second 10 takes her to 20 and
        // marks the final round on Bob's page. Bob and Cid end it on 10 each, so Ann leads alone,
        // wins, and one completed game is counted.
        playRound("10", "5", "5")
        play("10")
        assertEquals(View.VISIBLE, page(1).findViewById<View>(R.id.tvFinalRound).visibility)
        playRound("5", "5")

        idle(300)
        assertEquals(WinnerActivity::class.java.name, nextStarted(game))
        assertEquals("Ann", ScoreKeeper.getRankedPlayers()[0].playerName)
        assertEquals(1L, prefs.getLong("games_completed", 0))
    }

    @Test
    fun aTieForTheLeadIsPlayedOffByTheTiedPlayersOnly() {
        // Totals are Ann 20, Bob 20, Cid 10. Only the two leaders play on, starting on Bob's page
        // and then Ann's, skipping Cid, and Bob's 23 beats Ann's 22.
        playRound("10", "10", "5")
        playRound("10", "10", "5")
        assertTrue(ScoreKeeper.isTieBreaker)
        assertEquals(1, currentPage)

        play("3")
        assertEquals(0, currentPage)
        play("2")

        idle(300)
        assertEquals(WinnerActivity::class.java.name, nextStarted(game))
        assertEquals("Bob", ScoreKeeper.getRankedPlayers()[0].playerName)
    }

    @Test
    fun aTieThatHoldsAfterATieBreakerRoundIsPlayedAgain() {
        playRound("10", "10", "5")
        playRound("10", "10", "5")
        // Both reach 23, so no winner screen starts and the tie-break starts over on Bob's page.
        // Bob 24 to Ann 23 then settles it.
        playRound("3", "3")

        assertTrue(ScoreKeeper.isTied())
        assertEquals(1, currentPage)
        assertEquals(null, nextStarted(game))
        playRound("1", "0")

        idle(300)
        assertEquals(WinnerActivity::class.java.name, nextStarted(game))
        assertEquals("Bob", ScoreKeeper.getRankedPlayers()[0].playerName)
    }

    @Test
    fun aTieBreakerEndingOnTheLastPageEndsTheGameOnce() {
        // Ann and Cid tie on 20 and Bob drops out. With the pager set back to Ann, her 2 and Cid's
        // 3 end the tie-break on the last page. The winner screen starts once and one game is
        // counted, not two.
        playRound("10", "5", "10")
        playRound("10", "5", "10")
        game.findViewById<ViewPager>(R.id.container)!!.currentItem = 0
        playRound("2", "3")

        assertEquals(WinnerActivity::class.java.name, nextStarted(game))
        assertEquals(null, nextStarted(game))
        assertEquals(1L, prefs.getLong("games_completed", 0))
    }

    @Test
    fun renamingAPlayerSavesTheTrimmedNameAndCancelOrBlankKeepsIt() {
        fun rename(name: String, cancel: Boolean = false) {
            tap(page(0).findViewById(R.id.ivEdit))
            val dialog = game.supportFragmentManager.findFragmentByTag("dialog") as PlayerNameDialogFragment
            val field = dialog.requireView().findViewById<TextView>(R.id.etPlayerName)
            field.text = name
            if (cancel) dialog.requireDialog().cancel() else tap(dialog.requireView().findViewById(R.id.ivDone))
            idle()
        }
        rename("Zed", cancel = true)
        // A cancel and an all-blank name both keep Ann. A padded name is saved trimmed and shows
        // both on the page and in the leaderboard.
        rename("   ")
        assertEquals("Ann", ScoreKeeper.getPlayerName(0))

        rename("  Zed ")

        assertEquals("Zed", ScoreKeeper.getPlayerName(0))
        assertEquals("Zed", page(0).findViewById<TextView>(R.id.tvPlayerNo).text.toString())
        val names = game.findViewById<RecyclerView>(R.id.rvLeaders)!!.let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvPlayerName).text.toString() }
        }
        assertTrue(names.contains("Zed"))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun backAsksBeforeLeavingTheGame() {
        game.onBackPressed()
        // The dialog message is sized from third_runner_up, compared in pixels under the xhdpi
        // qualifier.
        assertEquals(context.resources.getDimension(R.dimen.third_runner_up),
            latestAlert().findViewById<TextView>(android.R.id.message)!!.textSize)
        tap(latestAlert().getButton(android.content.DialogInterface.BUTTON_NEGATIVE))
        assertFalse(game.isFinishing)

        game.onBackPressed()
        tap(latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE))
        assertTrue(game.isFinishing)
    }

    @Test
    fun theGameAndItsOverlayAnimationSurviveRecreation() {
        play("4")
        tap(game.findViewById(R.id.b6)!!)
        game.findViewById<View>(R.id.bGo)!!.performClick()
        val saved = Bundle()
        // The state is saved with Bob's 6 entered and the overlay showing. Writing the Bundle to a
        // Parcel and back makes the restore read parcelled data, and the class loader lets the
        // app's own types be read back.
        controller.saveInstanceState(saved)
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = javaClass.classLoader }
        // Overwrites the shared game, so the totals [4, 6, 0] below can only come from the saved
        // state.
        ScoreKeeper.startGame(context, listOf("Other"))

        val again = Robolectric.buildActivity(GameActivity::class.java).setup(restored).get()
        assertEquals(listOf(4, 6, 0), ScoreKeeper.getPlayers().map { it.totalScore })
        // Saved on Bob's page mid-overlay: the replayed overlay moves play on to Cid.
        idle(2000)
        assertEquals(2, again.findViewById<ViewPager>(R.id.container)!!.currentItem)
    }

    @Test
    fun analyticsAndCrashLogLinesReachTheirStandIns() {
        idle(10)

        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("Game_Started") })
        val crashLog = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }
        // The line ends in false because this activity was created without saved state; the ad
        // line carries failure code 2.
        assertTrue(crashLog.contains("GameActivity - onCreate: restoring ScoreKeeper - false"))
        assertTrue(crashLog.contains("GameActivity - onAdFailedToLoad: 2"))
    }
}
