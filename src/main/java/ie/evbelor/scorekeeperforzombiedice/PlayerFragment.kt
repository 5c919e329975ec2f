/*
 * Shows one player's page in the game: name, colored icon, total score, a score input field, a
 * chart of running totals and a final-round banner. Entering a score triggers onEditorAction,
 * which hands the player number and value to the hosting activity's OnKeyPressedListener; only
 * when that returns true are the total, input and chart refreshed from ScoreKeeper. While started,
 * the fragment is registered as a ScoreKeeper listener so name changes and the final-round start
 * update the page. Input focus is granted in onResume only to the page whose pager index matches
 * this player number, and removed again in onPause.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.util.logMessage
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

class PlayerFragment : Fragment(), ScoreKeeper.Listener {

    /**
     * Set from the arguments in onCreate; used both as the ScoreKeeper player index and as this
     * page's ViewPager position.
     */
    private var playerNo: Int = 0

    private var listener: OnKeyPressedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement OnKeyPressedListener; attaching to any other context
        // throws.
        if (context is OnKeyPressedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnKeyPressedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was not created through newInstance.
        playerNo = requireArguments().getInt(ARG_PLAYER_NO)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_player, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @OnEditorAction
    fun onEditorAction(keyEvent: KeyEvent?): Boolean {
        val scoreStr = requireView().findViewById<EditText>(R.id.etPlayerScore)?.text.toString()
        // An empty field counts as a score of 0.
        val score = if (scoreStr.isNotEmpty()) Integer.valueOf(scoreStr) else 0
        // The listener decides whether the score is accepted; on false or with no listener nothing
        // on screen changes. Either way the action is consumed by returning true.
        if (listener?.onFragmentInteraction(playerNo, score) == true) {
            requireView().findViewById<TextView>(R.id.tvPlayerScore)?.text =
                ScoreKeeper.getTotalScore(playerNo).toString()
            requireView().findViewById<EditText>(R.id.etPlayerScore)?.setText("")

            // Passes the new total rather than the entered score, since the chart plots running
            // totals.
            updateScoreChart(ScoreKeeper.getTotalScore(playerNo))
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        logMessage(
            "PlayerFragment",
            "onPause: $playerNo currentItem: ${(activity as GameActivity).findViewById<ViewPager>(R.id.container).currentItem}"
        )

        // A paused page gives up focus and cannot regain it until onResume makes it focusable
        // again for the current page.
        requireView().findViewById<EditText>(R.id.etPlayerScore).isFocusable = false
        requireView().findViewById<EditText>(R.id.etPlayerScore).clearFocus()
    }

    override fun onResume() {
        super.onResume()
        updateFinalRoundVisibility()

        logMessage(
            "PlayerFragment",
            "onResume: $playerNo currentItem: ${(activity as GameActivity).findViewById<ViewPager>(R.id.container).currentItem}"
        )

        // Only the page on screen takes input focus: player 2 is focused only while the pager
        // shows page 2.
        if (playerNo == (activity as GameActivity).findViewById<ViewPager>(R.id.container).currentItem) {
            requireView().findViewById<EditText>(R.id.etPlayerScore).isFocusable = true
            requireView().findViewById<EditText>(R.id.etPlayerScore).isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.etPlayerScore).requestFocus()
        }
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<TextView>(R.id.tvPlayerNo).text =
            ScoreKeeper.getPlayerName(playerNo)
        // Registered here and removed in onStop, so ScoreKeeper callbacks arrive only while the
        // fragment is started and its view exists.
        ScoreKeeper.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        ScoreKeeper.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val playerColor = ThemeHelper.getPlayerColor(view.context, playerNo)

        with(requireView().findViewById<TextView>(R.id.tvPlayerNo)) {
            setTextColor(playerColor)
            typeface = ThemeHelper.getAfricanTypeface(view.context)
        }
        requireView().findViewById<ImageView>(R.id.ivPlayerIcon)
            .setColorFilter(playerColor)

        with(requireView().findViewById<TextView>(R.id.tvPlayerScore)) {
            typeface = ThemeHelper.getBodyTypeface(context)
            text = ScoreKeeper.getTotalScore(playerNo).toString()
        }

        with(requireView().findViewById<EditText>(R.id.etPlayerScore)) {
            typeface = ThemeHelper.getBodyTypeface(context)
            // Unfocusable at first; onResume enables focus for the current page only.
            isFocusable = false
        }

        val rollScores = ScoreKeeper.getScoreHistory(playerNo)

        val entries = ArrayList<Entry>(rollScores.size)
        val targets = ArrayList<Entry>(rollScores.size)

        // Both series start at x 0, so a history of [3, 5] gives entries (0,0), (1,3), (2,8), and
        // the targets share the same x values.
        entries.add(Entry(0f, 0f))
        targets.add(Entry(0f, ThemeHelper.SCHOOL_BUS_MAX_PLAYERS.toFloat()))

        var runningTotal = 0

        // The chart shows the running total after each turn against a flat target line
        rollScores.forEachIndexed { index, score ->
            runningTotal += score
            entries.add(Entry((index + 1).toFloat(), runningTotal.toFloat()))
            targets.add(Entry((index + 1).toFloat(), ThemeHelper.SCHOOL_BUS_MAX_PLAYERS.toFloat()))
        }

        // The labels entries and targets are looked up by updateScoreChart, so they must stay in
        // step with it.
        val lineDataSet = LineDataSet(entries, "entries").apply {
            setDrawValues(false)
            setDrawCircles(false)
            setDrawFilled(true)
            fillColor = ThemeHelper.getPlayerColor(view.context, playerNo)
            // An opaque fill with zero line width draws the totals as a solid area in the player's
            // color.
            fillAlpha = 255
            lineWidth = 0f
            color = ThemeHelper.getPlayerColor(view.context, playerNo)
        }

        val targetDataSet = LineDataSet(targets, "targets").apply {
            setDrawValues(false)
            setDrawCircles(false)
            setDrawFilled(false)
            lineWidth = 0.6f
            color = ResourcesCompat.getColor(resources, R.color.score, view.context.theme)
        }

        val lineData = LineData(lineDataSet)
        lineData.addDataSet(targetDataSet)
        lineData.setDrawValues(false)

        with(requireView().findViewById<LineChart>(R.id.lcScoreHistory)) {
            data = lineData
            setDrawGridBackground(false)
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            xAxis.isEnabled = false
            legend.isEnabled = false
            description.isEnabled = false
            setTouchEnabled(false)
        }

        // A fixed y range from 0 to 25 keeps the scale from changing as totals grow.
        requireView().findViewById<LineChart>(R.id.lcScoreHistory).axisLeft.axisMinimum = 0f
        requireView().findViewById<LineChart>(R.id.lcScoreHistory).axisLeft.axisMaximum=25f


        // When the page is already visible, focus is requested on the main thread after a 100 ms
        // delay rather than at once.
        if (isVisible) {
            Handler(Looper.getMainLooper()).postDelayed({
                requireView().findViewById<EditText>(R.id.etPlayerScore).requestFocus()
            }, 100)
        }

        requireView().findViewById<TextView>(R.id.tvFinalRound).typeface =
            ThemeHelper.getCreepsterTypeface(view.context)
        // Sets the banner from the current ScoreKeeper state, so a page built after the final
        // round began still shows it.
        updateFinalRoundVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick
    fun editClicked() {
        val ft = parentFragmentManager.beginTransaction()

        // Any dialog already shown under the tag dialog is removed in the same transaction, so at
        // most one name dialog exists; the back stack entry lets Back undo the show.
        val prev = parentFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        val dialog = PlayerNameDialogFragment.newInstance(playerNo)
        dialog.show(ft, "dialog")
    }

    /**
     * Called by ScoreKeeper while registered; refreshes the name shown on this page.
     */
    override fun onPlayerNameChanged() {
        requireView().findViewById<TextView>(R.id.tvPlayerNo).text =
            ScoreKeeper.getPlayerName(playerNo)
    }

    override fun onFinalRoundStarted() {
        // The banner is only changed while at least STARTED; a page that misses the call catches
        // up through updateFinalRoundVisibility in onResume.
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            requireView().findViewById<TextView>(R.id.tvFinalRound).visibility=View.VISIBLE
        }
    }

    /**
     * Implemented by the hosting activity; returns true when the entered score is accepted for
     * that player.
     */
    interface OnKeyPressedListener {
        fun onFragmentInteraction(playerNo: Int, total: Int): Boolean
    }

    companion object PlayerFragmentFactory {
        private const val ARG_PLAYER_NO = "playerNo"

        fun newInstance(playerNo: Int): PlayerFragment {
            val fragment = PlayerFragment()

            val args = Bundle()
            args.putInt(ARG_PLAYER_NO, playerNo)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Appends one point to each series at x equal to the entry count before the add. Since each
     * series starts with an x 0 point, after two recorded turns the new point lands at x 3. The
     * target point uses ScoreKeeper.getFinalRoundScore. The notify and invalidate calls make the
     * chart recompute its data and redraw.
     */
    private fun updateScoreChart(score: Int) {
        requireView().findViewById<LineChart>(R.id.lcScoreHistory).lineData.getDataSetByLabel("entries", false).apply {
            addEntry(Entry(entryCount.toFloat(), score.toFloat()))
        }

        requireView().findViewById<LineChart>(R.id.lcScoreHistory).lineData.getDataSetByLabel("targets", false).apply {
            addEntry(Entry(entryCount.toFloat(), ScoreKeeper.getFinalRoundScore().toFloat()))
        }

        requireView().findViewById<LineChart>(R.id.lcScoreHistory).lineData.notifyDataChanged()
        requireView().findViewById<LineChart>(R.id.lcScoreHistory).notifyDataSetChanged()
        requireView().findViewById<LineChart>(R.id.lcScoreHistory).invalidate()
    }

    private fun updateFinalRoundVisibility() {
        // GONE rather than INVISIBLE, so the banner takes no space until the final round starts.
        requireView().findViewById<TextView>(R.id.tvFinalRound).visibility = if (ScoreKeeper.isFinalRoundStarted()) View.VISIBLE else View.GONE
    }
}
