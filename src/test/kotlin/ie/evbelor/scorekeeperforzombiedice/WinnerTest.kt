/*
 * Robolectric tests of the winner screen for a game finished before each test, in which Bob wins
 * with 9 over Cid's 7 and Ann's 5. winnerScreen builds and sets up the activity, from saved state
 * where given, and runs the posted work; shows checks what it displays for that result. The tests
 * follow taps to the next screen, the ad-free preference, and a restore from a parcelled Bundle
 * after the running game has been replaced.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.Serializer
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class WinnerTest {

    @Before
    fun finishAGame() {
        // Four saved names, one more than the game has; the first test expects the game's three
        // names in the first places and Dee kept fourth.
        prefs.edit().putString("player-names", Serializer.serialize(arrayListOf("A", "B", "C", "Dee"))).commit()
        ScoreKeeper.startGame(context, listOf("Ann", "Bob", "Cid"))
        // The index is the player: Ann 5, Bob 9, Cid 7, so Bob wins.
        listOf(5, 9, 7).forEachIndexed { player, score -> ScoreKeeper.addScore(player, score) }
    }

    /**
     * Without state the screen reads the live game; idle() lets work posted during setup finish
     * before anything is asserted.
     */
    private fun winnerScreen(state: Bundle? = null) = Robolectric.buildActivity(WinnerActivity::class.java)
        .let { if (state == null) it.setup() else it.setup(state) }.get().also { idle() }

    private fun shows(winner: WinnerActivity) {
        assertEquals("Bob", winner.findViewById<TextView>(R.id.tvWinner)!!.text.toString())
        // Bob is player index 1.
        assertEquals(ThemeHelper.getPlayerColor(context, 1), winner.findViewById<TextView>(R.id.tvWinner)!!.currentTextColor)
        assertEquals("9 brains", winner.findViewById<TextView>(R.id.tvWinningScore)!!.text.toString())
        assertEquals(context.resources.getDimension(R.dimen.winner), winner.findViewById<TextView>(R.id.tvWinner)!!.textSize)
        assertEquals(PorterDuffColorFilter(ThemeHelper.getPlayerColor(context, 1), PorterDuff.Mode.SRC_ATOP),
            winner.findViewById<ImageView>(R.id.ivBrain)!!.colorFilter)
        val runnersUp = winner.findViewById<RecyclerView>(R.id.lvRunnersUp)!!
        // Runners-up come by falling score, Cid 7 then Ann 5; the winner is not listed again.
        assertEquals(listOf("Cid", "Ann"), (0 until runnersUp.childCount).map {
            runnersUp.getChildAt(it).findViewById<TextView>(R.id.tvPlayerName).text.toString()
        })
        assertEquals(listOf(R.dimen.runner_up, R.dimen.third_runner_up).map { context.resources.getDimension(it) },
            (0 until runnersUp.childCount).map { runnersUp.getChildAt(it).findViewById<TextView>(R.id.tvText).textSize })
    }

    @Test
    fun showsTheWinnerAndRunnersUpSavesTheNamesAndStartsANewGame() {
        val winner = winnerScreen()
        shows(winner)
        assertEquals(listOf("Ann", "Bob", "Cid", "Dee"), GamePrefs.getPlayerNames(context))

        tap(winner.findViewById(R.id.tvNewGame)!!)

        val next = shadowOf(winner).nextStartedActivity
        assertEquals(StartGameActivity::class.java.name, next.component!!.className)
        // The flag is one bit of the flags, so it is tested by masking.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(winner.isFinishing)
    }

    @Test
    fun removeAdsOpensThePurchaseScreenAndIsHiddenWhenAdFree() {
        val winner = winnerScreen()
        tap(winner.findViewById(R.id.bRemoveAds)!!)
        assertEquals(PurchaseActivity::class.java.name, nextStarted(winner))

        // commit() writes synchronously, so the screen built next already sees the flag.
        prefs.edit().putBoolean("purchased-ad-free", true).commit()
        assertEquals(View.GONE, winnerScreen().findViewById<View>(R.id.bRemoveAds)!!.visibility)
    }

    @Test
    fun theWinnerScreenSurvivesRecreation() {
        val controller = Robolectric.buildActivity(WinnerActivity::class.java).setup()
        val saved = Bundle()
        controller.saveInstanceState(saved)
        val parcel = Parcel.obtain()
        // Writing and re-reading through a Parcel forces every saved value to be parcelable, as
        // after the process is killed; the position must be rewound before reading.
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Replacing the game after saving means shows() passes only if the winner and runners-up
        // come back from the saved state.
        ScoreKeeper.startGame(context, listOf("Other"))

        // The class loader lets the restored Bundle unparcel the app's own classes.
        shows(winnerScreen(Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = javaClass.classLoader }))
    }
}
