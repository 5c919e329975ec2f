/*
 * Robolectric tests of how the app starts: the splash handing over to the start screen, a typed
 * player count starting a game, and the rating nag that the start screen shows after three
 * completed games, with its follow-up dialogs. Answers to the nag are judged by the
 * next-rating-nag and rating-nag-enabled preferences and by what the start screen launches.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Typeface
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun startScreen() = Robolectric.buildActivity(StartGameActivity::class.java).setup().get().also { idle() }

    @Test
    fun theSplashShowsItsTitlesThenOpensTheStartScreen() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
        assertEquals("Score Keeper", splash.findViewById<TextView>(R.id.tvUpper)!!.text.toString())
        assertNotEquals(Typeface.DEFAULT, splash.findViewById<TextView>(R.id.tvLower)!!.typeface)

        // Nothing has started after idle(2900), and the start screen has started after 100 more.
        // So the handover falls between those two totals, and the splash finishes itself.
        idle(2900)
        assertNull(nextStarted(splash))
        idle(100)

        assertEquals(StartGameActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun playStartsAGameWithTheSavedNamesThenPlayerN() {
        prefs.edit().putString("player-names", Serializer.serialize(arrayListOf("Ann", "Bob"))).commit()
        val start = startScreen()

        // The two saved names go to players 1 and 2, and player 3 gets the default name Player 3.
        typeOnKeypad(start, "3")

        assertEquals(listOf("Ann", "Bob", "Player 3"), ScoreKeeper.getPlayers().map { it.playerName })
        assertEquals(GameActivity::class.java.name, nextStarted(start))
        assertTrue(start.isFinishing)
    }

    @Test
    fun aPlayerCountOutOfRangeShowsAToastAndAnEmptyFieldDoesNothing() {
        val start = startScreen()
        typeOnKeypad(start, "")
        assertNull(ShadowToast.getLatestToast())

        // 0 is outside 1 to 999, so a toast shows, the field is cleared and no game starts; the
        // empty field before it gave no toast.
        typeOnKeypad(start, "0")

        assertEquals("Score Keeper keeps score for 1 to 999 players", ShadowToast.getTextOfLatestToast())
        assertEquals("", start.findViewById<EditText>(R.id.etNoOfPlayers)!!.text.toString())
        assertNull(nextStarted(start))
    }

    private fun nagAfterThreeGames(): StartGameActivity {
        repeat(3) { GamePrefs.incrementGamesCompleted(context) }
        return startScreen()
    }

    private fun press(button: Int) = tap(latestAlert().getButton(button))

    @Test
    fun yesToTheNagOpensTheStoreWhereAnAppHandlesIt() {
        val store = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        // Lets an app answer the store's market link for this package, so the store can open.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")), store)
        val start = nagAfterThreeGames()
        assertTrue(latestAlert().isShowing)

        // Yes to the nag, then yes to rating: the store opens and the nag moves to 3 + 100 = 103
        // games.
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_POSITIVE)

        assertEquals(Intent.ACTION_VIEW, shadowOf(start).nextStartedActivity.action)
        assertEquals(103L, prefs.getLong("next-rating-nag", 0))
    }

    @Test
    fun theNagIsTurnedOffOrPutBackByTheAnswer() {
        fun answer(vararg steps: Int): Long {
            // Each answer starts from the same state, nag on and due at 3 with 3 games done, so
            // the saved value shows only that answer's effect.
            prefs.edit().putBoolean("rating-nag-enabled", true).putLong("next-rating-nag", 3).commit()
            startScreen()
            steps.forEach { if (it == CANCEL) latestAlert().cancel().also { idle() } else press(it) }
            return prefs.getLong("next-rating-nag", 0)
        }
        repeat(3) { GamePrefs.incrementGamesCompleted(context) }

        // Not now, or any cancel before feedback, puts the nag off by 10, to 13. Cancelling
        // feedback puts it off by 100, to 103. With no store app, yes then yes turns the nag off.
        assertEquals("not now", 13L, answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE))
        assertEquals("rate dialog cancelled", 13L, answer(DialogInterface.BUTTON_POSITIVE, CANCEL))
        assertEquals("nag cancelled", 13L, answer(CANCEL))
        assertEquals("feedback cancelled", 103L, answer(DialogInterface.BUTTON_NEGATIVE, CANCEL))
        answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE)
        assertFalse("no store: the nag is turned off", GamePrefs.shouldShowRatingNag(context))
    }

    @Test
    fun noToTheNagAsksForFeedback() {
        nagAfterThreeGames()
        // No opens a feedback dialog. Sending text logs it, turns the nag off and thanks the user.
        press(DialogInterface.BUTTON_NEGATIVE)
        latestAlert().findViewById<EditText>(android.R.id.input)!!.setText("More dice")
        press(DialogInterface.BUTTON_POSITIVE)

        assertFalse(GamePrefs.shouldShowRatingNag(context))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("Feedback_Submitted") && it.msg.contains("More dice") })
        assertEquals("Thanks for your feedback! We won't ask again.",
            latestAlert().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    private companion object {
        /**
         * Marks a cancel step in answer(). The value 0 cannot clash with the DialogInterface
         * button constants, which are negative.
         */
        const val CANCEL = 0
    }
}
