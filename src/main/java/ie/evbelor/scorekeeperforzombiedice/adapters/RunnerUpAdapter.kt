/*
 * Shows each player of the given list as a row with a tinted mascot icon, the name and the total
 * score, in list order. onCreateViewHolder sets what all rows share once per inflated view: the
 * mascot image and two typefaces. onBindViewHolder sets what depends on the player each time a row
 * is bound.
 */
package ie.evbelor.scorekeeperforzombiedice.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperfordinohuntdice.R.id as ViewIds
import ie.evbelor.scorekeeperforzombiedice.storage.Player
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

/**
 * The runners-up in rank order. The first runner-up is shown larger than those below.
 */
class RunnerUpAdapter(private val context: Context, private val players: List<Player>) : RecyclerView.Adapter<RunnerUpAdapter.RunnerUpViewHolder>() {

    /**
     * The holder keeps no view references, so each bind looks its views up again. The player's
     * colour tints both the icon and the name, and one size serves both the name and the score.
     */
    override fun onBindViewHolder(holder: RunnerUpViewHolder, position: Int) {
        val player = players[position]
        holder.itemView.apply {
            val color = ThemeHelper.getPlayerColor(context, player.playerNo)
            findViewById<ImageView>(ViewIds.ivBrain).setColorFilter(color)
            // Pairs with the leader icon of the same player on the game screen.
            ViewCompat.setTransitionName(findViewById(ViewIds.ivBrain), context.getString(R.string.transition_player, player.playerNo))
            // Only position 0 gets runner_up; every later position gets third_runner_up.
            // getDimension returns pixels, which is why the text sizes below are set with
            // COMPLEX_UNIT_PX.
            val size = context.resources.getDimension(if (position == 0) R.dimen.runner_up else R.dimen.third_runner_up)
            findViewById<TextView>(ViewIds.tvPlayerName).apply {
                text = player.playerName
                setTextColor(color)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
            findViewById<TextView>(ViewIds.tvText).apply {
                text = player.totalScore.toString()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RunnerUpViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_runner_up, parent, false)
        val holder = RunnerUpViewHolder(view)
        holder.itemView.apply {
            ThemeHelper.applyMascotImage(context, findViewById(ViewIds.ivBrain))
            findViewById<TextView>(ViewIds.tvPlayerName).typeface = ThemeHelper.getAfricanTypeface(context)
            findViewById<TextView>(ViewIds.tvText).typeface = ThemeHelper.getBodyTypeface(context)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return players.size
    }

    inner class RunnerUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
