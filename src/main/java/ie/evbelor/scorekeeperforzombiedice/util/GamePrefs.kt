/*
 * Stores app settings in the default SharedPreferences: an ad-free flag, a serialized list of
 * remembered player names, and counters that decide when a rating prompt is due. Player names are
 * synced by overlaying the current game's player names, position by position, onto the stored
 * list. The rating nag works as a cycle: incrementGamesCompleted raises a counter,
 * shouldShowRatingNag compares it with a stored threshold, and scheduleNextRatingNag pushes that
 * threshold past the current count. Every write uses apply().
 */
package ie.evbelor.scorekeeperforzombiedice.util

import android.content.Context
import androidx.preference.PreferenceManager
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import kotlin.math.max

/**
 * Manages game preferences:
 * player names, ad removal, and rating nag persistence.
 */
object GamePrefs {

    // ── Ad-free purchase ───────────────────────────────────────────────

    fun isAdFree(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("purchased-ad-free", false)
    }

    // ── Player names ────────────────────────────────────────────────────

    /** Returns the stored names, or an empty list if the stored list holds anything but strings. */
    @Suppress("UNCHECKED_CAST")
    fun getPlayerNames(context: Context): ArrayList<String> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The all-String check runs before the unchecked cast, so a list holding anything else is
        // replaced by an empty one rather than cast.
        return when (val obj = Serializer.deserialize(prefs.getString("player-names", null))) {
            is ArrayList<*> -> if (obj.all { it is String }) obj as ArrayList<String> else ArrayList()
            else -> ArrayList()
        }
    }

    /**
     * Names are taken from ScoreKeeper's players in their order, so index i lines up with index i
     * of the stored list.
     */
    fun syncPlayerNames(context: Context) {
        val existing = getPlayerNames(context)
        val fromGame = ArrayList<String>()
        for (player in ScoreKeeper.getPlayers()) {
            fromGame.add(player.playerName)
        }
        val merged = mergePlayerNames(existing, fromGame)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString("player-names", Serializer.serialize(merged)).apply()
    }

    /**
     * The result is as long as the longer list, and game names override stored names at each index
     * they cover. For example, stored [A, B, C] and game [X, Y] give [X, Y, C].
     */
    private fun mergePlayerNames(
        fromPrefs: List<String>, fromGame: List<String>
    ): ArrayList<String> {
        val result = ArrayList<String>()
        val size = max(fromPrefs.size, fromGame.size)
        for (i in 0 until size) {
            result.add(
                when {
                    fromGame.size > i -> fromGame[i]
                    else -> fromPrefs[i]
                }
            )
        }
        return result
    }

    // ── Rating nag ──────────────────────────────────────────────────────

    fun incrementGamesCompleted(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key counts as 0, so the first call stores 1.
        val count = prefs.getLong("games_completed", 0L) + 1L
        prefs.edit().putLong("games_completed", count).apply()
    }

    fun shouldShowRatingNag(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing flag counts as enabled.
        if (!prefs.getBoolean("rating-nag-enabled", true)) return false
        val games = prefs.getLong("games_completed", 0L)
        // Until a threshold is scheduled, the prompt is due once three games have been completed.
        val next = prefs.getLong("next-rating-nag", 3L)
        return games >= next
    }

    fun incrementRatingNagShows(context: Context): Long {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val count = prefs.getLong("rating-nag-shows", 0L) + 1L
        // Returning the new count lets the caller act on how often the prompt has been shown.
        prefs.edit().putLong("rating-nag-shows", count).apply()
        return count
    }

    fun scheduleNextRatingNag(context: Context, gapSize: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val games = prefs.getLong("games_completed", 0L)
        // The gap is measured from the current count: with 5 games and a gap of 4, the prompt is
        // next due at 9.
        prefs.edit().putLong("next-rating-nag", games + gapSize).apply()
    }

    fun disableRatingNag(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putBoolean("rating-nag-enabled", false).apply()
    }
}
