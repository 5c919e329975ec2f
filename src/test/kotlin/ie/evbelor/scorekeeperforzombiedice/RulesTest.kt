/*
 * Robolectric tests that call the game's rules directly, with no activity: stored names, the
 * rating nag schedule, how themes set the turn limit and the mascot, player colours, price
 * parsing, parcelling the game state, ranking and ties, and list replacement. Preferences written
 * in a test persist for the rest of it, so theme keys pile up.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.os.Parcel
import android.widget.ImageView
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.Player
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeperData
import ie.evbelor.scorekeeperforzombiedice.storage.replaceWith
import ie.evbelor.scorekeeperforzombiedice.util.AmountParser
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.Serializer
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun storedNamesThatAreNotAllStringsGiveAnEmptyList() {
        // A number among the names makes getPlayerNames return an empty list, not the strings it
        // could read.
        prefs.edit().putString("player-names", Serializer.serialize(arrayListOf<Any>("Ann", 2))).commit()

        assertEquals(emptyList<String>(), GamePrefs.getPlayerNames(context))
    }

    @Test
    fun theRatingNagIsDueAfterThreeGamesThenAfterEachGapUntilTurnedOff() {
        // The third game makes the nag due. scheduleNextRatingNag with 10 counts from the 3 games
        // so far, so the nag falls due at 13: not after 9 more games, but after the 10th. Once
        // disabled, 200 more games never bring it back.
        repeat(2) { GamePrefs.incrementGamesCompleted(context) }
        assertFalse(GamePrefs.shouldShowRatingNag(context))
        GamePrefs.incrementGamesCompleted(context)
        assertTrue(GamePrefs.shouldShowRatingNag(context))

        GamePrefs.scheduleNextRatingNag(context, 10)
        repeat(9) { GamePrefs.incrementGamesCompleted(context) }
        assertFalse(GamePrefs.shouldShowRatingNag(context))
        GamePrefs.incrementGamesCompleted(context)
        assertTrue(GamePrefs.shouldShowRatingNag(context))

        GamePrefs.disableRatingNag(context)
        repeat(200) { GamePrefs.incrementGamesCompleted(context) }
        assertFalse(GamePrefs.shouldShowRatingNag(context))
    }

    private fun themes(vararg keys: Int) = prefs.edit().apply { keys.forEach { putBoolean(context.getString(it), true) } }.commit()

    @Test
    fun themesStackOnTheMaximumScorePerTurn() {
        // The limit is 10 with no theme and 11 with santa. It reaches 21 once school bus joins
        // santa, so school bus adds 10.
        ThemeHelper.updateMaxPlayers(context)
        assertEquals(10, ThemeHelper.MAX_PLAYERS)
        themes(R.string.pref_key_santa)
        ThemeHelper.updateMaxPlayers(context)
        assertEquals(11, ThemeHelper.MAX_PLAYERS)
        themes(R.string.pref_key_school_bus)
        ThemeHelper.updateMaxPlayers(context)
        assertEquals(21, ThemeHelper.MAX_PLAYERS)
    }

    @Test
    fun theFirstEnabledThemeInTheOrderSantaSchoolBusHunkChoosesTheMascot() {
        // Pairs the result of applyMascotImage with the resource the drawable was made from; 0 and
        // null mean no theme.
        fun mascot(): Pair<Int, Int?> = ImageView(context).let { ThemeHelper.applyMascotImage(context, it) to it.drawable?.let { d -> shadowOf(d).createdFromResId } }
        assertEquals(0 to null, mascot())
        // Themes are added one by one, and the first enabled one in the order santa, school bus,
        // hunk wins. Hunk alone gives 2, school bus outranks it with 3, and santa outranks both
        // with 1.
        themes(R.string.pref_key_hunk_and_hottie)
        assertEquals(2 to R.mipmap.ic_clapperboard, mascot())
        themes(R.string.pref_key_school_bus)
        assertEquals(3 to R.mipmap.ic_schoolbus, mascot())
        themes(R.string.pref_key_santa)
        assertEquals(1 to R.mipmap.ic_santa_hat, mascot())
    }

    @Test
    fun playerColoursWrapAroundTheEightColours() {
        val colours = (0 until 8).map { ThemeHelper.getPlayerColor(context, it) }
        assertEquals(8, colours.distinct().size)
        // Player 10 wraps past the eight colours and gets player 2's colour.
        assertEquals(colours[2], ThemeHelper.getPlayerColor(context, 10))
    }

    @Test
    fun amountsAreParsedFromPricesInEitherDecimalStyle() {
        // Comma and dot can each serve as the decimal mark or the grouping mark. €1,99 gives 1.99,
        // $1,234.56 and 1.234,56 € both give 1234.56, and free throws NumberFormatException.
        assertEquals(1.99, AmountParser.parseAmount("€1,99"), 1e-9)
        assertEquals(2.49, AmountParser.parseAmount("US$ 2.49"), 1e-9)
        assertEquals(1234.56, AmountParser.parseAmount("$1,234.56"), 1e-9)
        assertEquals(1234.56, AmountParser.parseAmount("1.234,56 €"), 1e-9)
        assertEquals(13.0, AmountParser.parseAmount("13,00 kr."), 1e-9)
        assertTrue(runCatching { AmountParser.parseAmount("free") }.exceptionOrNull() is NumberFormatException)
    }

    @Test
    fun theGameStateRoundTripsThroughAParcel() {
        val ann = Player("Ann", 0, arrayListOf(3, 0, 5))
        val bob = Player("Bob", 1, arrayListOf(8))
        val data = ScoreKeeperData(listOf(ann, bob), listOf(ann, bob), true)
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(data, ScoreKeeperData.CREATOR.createFromParcel(parcel))
        assertNull(Serializer.deserialize(null))
    }

    @Test
    fun playersRankByTotalAndOnlyThoseTiedForTheLeadAreTied() {
        ScoreKeeper.startGame(context, listOf("Ann", "Bob", "Cid"))
        // Totals 7, 10, 10 rank Bob, Cid, Ann, with Bob ahead of Cid at equal totals, and only the
        // two on 10 are tied. One more point for Cid ends the tie, and 11 is refused for Ann,
        // whose total stays 7.
        listOf(7, 10, 10).forEachIndexed { player, score -> ScoreKeeper.addScore(player, score) }
        assertEquals(listOf("Bob", "Cid", "Ann"), ScoreKeeper.getRankedPlayers().map { it.playerName })

        assertTrue(ScoreKeeper.updateTiedState())
        assertEquals(listOf(1, 2), ScoreKeeper.getTiedPlayers().map { it.playerNo })

        ScoreKeeper.addScore(2, 1)
        assertFalse(ScoreKeeper.updateTiedState())
        assertFalse(ScoreKeeper.addScore(0, 11))
        assertEquals(7, ScoreKeeper.getTotalScore(0))
    }

    @Test
    fun replacingAListWithItselfKeepsIt() {
        val names = mutableListOf("Ann", "Bob")
        // Replacing a list with itself must keep both names.
        names.replaceWith(names)
        assertEquals(listOf("Ann", "Bob"), names)
        names.replaceWith(listOf("Cid"))
        assertNotEquals(listOf("Ann", "Bob"), names)
    }
}
