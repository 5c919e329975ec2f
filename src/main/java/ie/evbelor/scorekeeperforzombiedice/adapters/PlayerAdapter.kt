/*
 * Shows one tile per player: a mascot image tinted with the player's color, the player's total
 * score and the player's name. onCreateViewHolder sets the mascot image, score margin and name
 * typeface once per inflated view. onBindViewHolder then fills in the data for each player.
 * updatePlayers swaps in a new list and redraws every row.
 */
package ie.evbelor.scorekeeperforzombiedice.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperfordinohuntdice.R.id as ViewIds
import ie.evbelor.scorekeeperforzombiedice.storage.Player
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

class PlayerAdapter(mPlayerList: List<Player>) : RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {
    
    /**
     * Replaced wholesale by updatePlayers; the adapter never edits the list itself.
     */
    private var players: List<Player> = mPlayerList

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        val player = players[position]
        holder.itemView.apply {
            val color = ThemeHelper.getPlayerColor(context, player.playerNo)
            findViewById<ImageView>(ViewIds.ivBrain).setColorFilter(color)
            // The transition name is formatted with the player number, so each tile's image gets a
            // name that differs per player number.
            ViewCompat.setTransitionName(findViewById(ViewIds.ivBrain), context.getString(R.string.transition_player, player.playerNo))
            findViewById<TextView>(ViewIds.tvText).text = player.totalScore.toString()
            findViewById<TextView>(ViewIds.tvPlayerName).text = player.playerName
            findViewById<TextView>(ViewIds.tvPlayerName).setTextColor(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerAdapter.PlayerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_brain, parent, false)
        val holder = PlayerViewHolder(view)
        holder.itemView.apply {
           // The returned value picks the score margin; values other than 2 and 3 keep the margin
           // set in the layout.
           val mascot =  ThemeHelper.applyMascotImage(parent.context, findViewById(ViewIds.ivBrain))
            when (mascot) {
                // The value is turned into pixels for the display, e.g. 16dp at density 2.0
                // becomes 32px.
                2 -> {
                    // shift the score text down to fit this mascot image
                    val scoreView = findViewById<TextView>(ViewIds.tvText)
                    (scoreView.layoutParams as ConstraintLayout.LayoutParams).topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16F, parent.context.resources.displayMetrics
                    ).toInt()

                }
                3 -> {
                    // shift the score text down to fit this mascot image
                    val scoreView = findViewById<TextView>(ViewIds.tvText)
                    (scoreView.layoutParams as ConstraintLayout.LayoutParams).topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2F, parent.context.resources.displayMetrics
                    ).toInt()

                }
            }
            findViewById<TextView>(ViewIds.tvPlayerName).typeface = ThemeHelper.getAfricanTypeface(context)
        }
        return holder
    }

    fun updatePlayers(mPlayerList: List<Player>) {
        players = mPlayerList
        // Rebinds every row, since no finer change information is given.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return players.size
    }

    /**
     * The ID is the position, so it follows the row's place in the list rather than the player.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds no cached views; onBindViewHolder looks each view up again on every bind.
     */
    inner class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
