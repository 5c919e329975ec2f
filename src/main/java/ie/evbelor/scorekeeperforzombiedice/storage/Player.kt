/*
 * Holds one player's name, number and score history, and turns it into an Android Parcel and back.
 * The total is worked out from the history each time it is read. writeToParcel writes the fields
 * in a fixed order, and PlayerCreator reads them back in that same order.
 */
package ie.evbelor.scorekeeperforzombiedice.storage

import android.os.Parcel
import android.os.Parcelable
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

data class Player(var playerName: String, val playerNo: Int, val scoreHistory: ArrayList<Int> = ArrayList()) : Parcelable {

    /**
     * Summed on every read, so it always matches scoreHistory; for example, a history of [3, 5]
     * gives 8.
     */
    val totalScore: Int
        get() = scoreHistory.sum()

    /**
     * A score above ThemeHelper.MAX_PLAYERS is rejected and the history stays unchanged.
     */
    fun addScore(score: Int): Boolean {
        if (score <= ThemeHelper.MAX_PLAYERS) {
            scoreHistory.add(score)
            return true
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(playerName)
        out.writeInt(playerNo)
        // The count goes first so the reader knows how many ints follow; a history of [4, 2] is
        // written as 2, 4, 2.
        out.writeInt(scoreHistory.size)
        for (score in scoreHistory) {
            out.writeInt(score)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PlayerCreator()
    }

    class PlayerCreator : Parcelable.Creator<Player> {
        override fun createFromParcel(parcel: Parcel): Player {
            // A Parcel carries no field names, so these reads must follow the order in
            // writeToParcel exactly.
            val playerName = parcel.readString()
            val playerNo = parcel.readInt()
            val size = parcel.readInt()
            val scoreHistory = ArrayList<Int>(size)
            for (i in 0 until size) {
                scoreHistory.add(parcel.readInt())
            }
            return Player(playerName, playerNo, scoreHistory)
        }

        override fun newArray(size: Int): Array<Player?> {
            return arrayOfNulls(size)
        }
    }
}
