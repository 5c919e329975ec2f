package ie.evbelor.scorekeeperforzombiedice.storage

import android.content.Context
import android.os.Bundle
import androidx.annotation.Size
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

object ScoreKeeper {

    private val players = ArrayList<Player>()

    private var tiedMode = false
    private val tiedPlayers = ArrayDeque<Player>()

    /** True from a tie at the end of the final round until the game ends. */
    var isTieBreaker = false
        private set

    private val finalRoundScore: Int //The score a player must reach to trigger final round for other players

    private val listeners = ArrayList<Listener>()

    init {
        // This is read once, on first use of ScoreKeeper. Later ThemeHelper.updateMaxPlayers calls
        // do not change it, whereas isFinalRoundStarted reads the current value each time.
        finalRoundScore = ThemeHelper.SCHOOL_BUS_MAX_PLAYERS
    }

    fun addListener(scoreKeeperInterface: Listener) {
        listeners.add(scoreKeeperInterface)
    }

    /**
     * Call this method when you know that the player's score has changed. This could be after
     * you've added or removed a score. Returns true if someone is now tied, false otherwise.
     */
    fun updateTiedState(): Boolean {
        tiedPlayers.clear()
        val rankedPlayers = getRankedPlayers()
        // There must be at least one player, or rankedPlayers[0] throws.
        tiedPlayers.add(rankedPlayers[0])
        for (i in 1 until rankedPlayers.size) {
            // Each player is compared with the leader, so only players tied for first place are
            // collected.
            if (tiedPlayers[0].totalScore == rankedPlayers[i].totalScore) {
                tiedPlayers.add(rankedPlayers[i])
            }
        }
        if (tiedPlayers.size > 1)
           // Tied players are kept in playerNo order rather than rank order.
           tiedPlayers.sortBy { it.playerNo }
        // With totals 10, 10 and 7, two players are kept and tiedMode becomes true. A sole leader
        // sets it false.
        tiedMode = tiedPlayers.count() != 1
        return tiedMode
    }

    fun isTied() = tiedMode

    fun getPlayerCount() = players.size

    fun getData() = ScoreKeeperData(players, tiedPlayers.toList(), tiedMode)

    fun getPlayerName(index: Int) = players[index].playerName

    /**
     * An out-of-range index yields an empty list, so getTotalScore returns 0 instead of throwing.
     */
    fun getScoreHistory(index: Int): List<Int> = if (index < 0
            || index >= players.size)
        ArrayList()
    else
        players[index].scoreHistory

    fun getTotalScore(index: Int) = getScoreHistory(index).sum()

    fun getPlayers(): List<Player> = players.toList()

    fun getRankedPlayers(): List<Player> = players.sortedByDescending { it.totalScore }

    fun getFinalRoundScore() = finalRoundScore

    fun getTiedPlayers() = tiedPlayers

    fun isFinalRoundStarted() = players.any { it.totalScore >= ThemeHelper.SCHOOL_BUS_MAX_PLAYERS }

    fun removeListener(scoreKeeperInterface: Listener) {
        listeners.remove(scoreKeeperInterface)
    }

    fun restoreData(data: ScoreKeeperData?) {
        // A null argument leaves the current game untouched.
        if (data != null) {
            players.replaceWith(data.players)
            tiedPlayers.replaceWith(data.tiedPlayerList)
            tiedMode = data.tiedMode
            // A tie is kept only during a tie-breaker.
            isTieBreaker = data.tiedMode
        }
    }

    fun setPlayerName(index: Int, playerName: String) {
        players[index].playerName = playerName
        listeners.forEach { it.onPlayerNameChanged() }
    }

    fun startGame(context: Context, @Size(min = 1) playerNames: List<String>) {
        val bundle = Bundle()
        bundle.putInt("Number_Of_Players", playerNames.size)
        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        bundle.putString(context.getString(R.string.pref_key_santa), defaultPrefs.getBoolean(context.getString(R.string.pref_key_santa), false).toString())
        bundle.putBoolean(context.getString(R.string.pref_key_hunk_and_hottie), defaultPrefs.getBoolean(context.getString(R.string.pref_key_hunk_and_hottie), false))
        bundle.putBoolean(context.getString(R.string.pref_key_school_bus), defaultPrefs.getBoolean(context.getString(R.string.pref_key_school_bus), false))
        FirebaseAnalytics.getInstance(context).logEvent("Game_Started", bundle)

        ThemeHelper.updateMaxPlayers(context)
        players.clear()
        tiedPlayers.clear()
        tiedMode = false
        isTieBreaker = false
        // Each playerNo is that player's zero-based position in playerNames.
        for ((i, s) in playerNames.withIndex()) {
            players.add(Player(s, i))
        }
    }

    /**
     * Add a score for the player indicated by the playerIndex. Index is zero-based.
     */
    fun addScore(playerIndex: Int, score: Int): Boolean {
        val player = players[playerIndex]
        val added = player.addScore(score)
        // This fires on every accepted score while the total is at or above finalRoundScore, not
        // only when that score is first reached.
        if (added && player.totalScore >= finalRoundScore) {
            listeners.forEach { it.onFinalRoundStarted() }
        }
        if (added) {
            endTurn(playerIndex)
        }
        return added
    }

    /**
     * In a tie-breaker a tied player who has played leaves tiedPlayers. The lead is checked again
     * once none is left, or at the end of the final round: a tie starts (another) tie-breaker, a
     * sole leader leaves tiedPlayers empty.
     */
    private fun endTurn(playerIndex: Int) {
        if (isTieBreaker) {
            tiedPlayers.removeAll { it.playerNo == players[playerIndex].playerNo }
            if (tiedPlayers.isNotEmpty()) return
        } else if (playerIndex != players.size - 1 || !isFinalRoundStarted()) {
            return
        }
        if (updateTiedState()) {
            isTieBreaker = true
        } else {
            tiedPlayers.clear()
        }
    }

    interface Listener {
        fun onFinalRoundStarted() {}
        fun onPlayerNameChanged() {}
    }
}
