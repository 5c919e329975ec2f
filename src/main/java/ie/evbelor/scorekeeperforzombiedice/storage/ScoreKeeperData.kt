/*
 * Packs the player list, the tied players and the tie flag into an Android Parcel so the game
 * state can be restored. Each list is written as its size followed by each player's own parcel
 * form, and ScoreKeeperDataCreator reads the same sequence back.
 */
package ie.evbelor.scorekeeperforzombiedice.storage

import android.os.Parcel
import android.os.Parcelable

data class ScoreKeeperData(val players: List<Player>,
                           val tiedPlayerList: List<Player>,
                           val tiedMode: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(players.size)
        for (player in players)
            player.writeToParcel(out, 0)
        // Tied players are written out in full, so after reading they are separate objects from
        // the matching entries in players.
        out.writeInt(tiedPlayerList.size)
        for (player in tiedPlayerList)
            player.writeToParcel(out, 0)
        // Writes true as 1 and false as 0; createFromParcel reads any nonzero value as true.
        out.writeInt(if (tiedMode) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ScoreKeeperDataCreator()
    }

    class ScoreKeeperDataCreator : Parcelable.Creator<ScoreKeeperData> {
        override fun createFromParcel(parcel: Parcel): ScoreKeeperData {
            var size = parcel.readInt()
            val players = ArrayList<Player>(size)
            for (i in 0 until size) {
                players.add(Player.CREATOR.createFromParcel(parcel))
            }
            // size is reused for the tied list and read only after every player record has been
            // consumed.
            size = parcel.readInt()
            val tiedPlayers = ArrayList<Player>(size)
            for (i in 0 until size) {
                tiedPlayers.add(Player.CREATOR.createFromParcel(parcel))
            }
            val tiedMode = parcel.readInt() != 0
            return ScoreKeeperData(players, tiedPlayers, tiedMode)
        }

        override fun newArray(size: Int): Array<ScoreKeeperData?> {
            return arrayOfNulls(size)
        }
    }
}
