/*
 * Edits one player's name in a dialog: the number passed to newInstance picks the player, the
 * field is prefilled from ScoreKeeper, and focusing it on resume forces the soft keyboard up. The
 * done icon and any editor action both save a non-blank trimmed name, hide the keyboard and
 * dismiss.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction
import butterknife.OnFocusChange
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import kotlinx.android.synthetic.main.fragment_player_name.*

/**
 * Use the [PlayerNameDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PlayerNameDialogFragment : DialogFragment() {

    // Zero until onCreate reads it from the arguments.
    private var playerNo: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if arguments are missing, so instances must come from newInstance.
        playerNo = requireArguments().getInt(ARG_PLAYER_NUM)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_player_name, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    private fun saveNameAndDismiss() {
        // Blank input keeps the stored name, while "  Ann " is saved as "Ann".
        if (!etPlayerName.text.isBlank()) {
            ScoreKeeper.setPlayerName(playerNo, etPlayerName.text.toString().trim())
        }
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hides the keyboard while the field still has a window token, before dismiss tears the
        // dialog down.
        imm?.hideSoftInputFromWindow(etPlayerName.windowToken, 0)
        this.dismiss()
    }

    @OnClick(R.id.ivDone)
    fun doneClicked() {
        saveNameAndDismiss()
    }

    @OnFocusChange(R.id.etPlayerName)
    fun nameFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why save,
            // cancel and dismiss each act on it.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.toggleSoftInput(0, 0)
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(etPlayerName.windowToken, 0)
        super.onDismiss(dialog)
    }

    @OnEditorAction(R.id.etPlayerName)
    fun onEditorAction(event: KeyEvent?): Boolean {
        saveNameAndDismiss()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Request focus and show soft keyboard automatically
        etPlayerName.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The prefill must wait for inflation, since etPlayerName resolves against the fragment's
        // view.
        etPlayerName.setText(ScoreKeeper.getPlayerName(playerNo))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /** Factory method to create a new instance of this fragment using the provided parameters.  */
        fun newInstance(playerNum: Int): PlayerNameDialogFragment {
            val fragment = PlayerNameDialogFragment()
            val args = Bundle()
            // Kept in the arguments so the number survives fragment recreation.
            args.putInt(ARG_PLAYER_NUM, playerNum)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_PLAYER_NUM = "playerNo"
    }

}
