/*
 * Provides an on-screen numeric keypad that types into the hosting activity by dispatching
 * synthetic key-down events: digit buttons, a backspace button and a go button that sends Enter.
 * The go button's label comes from the arguments set by newInstance. The digit buttons' typeface
 * follows the readability preference, which the fragment listens for from onCreate until
 * onDestroy, reapplying fonts through updateTypeface.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import butterknife.ButterKnife
import butterknife.OnClick
import ie.evbelor.scorekeeperfordinohuntdice.BuildConfig
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper

class KeyboardFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Label for the go button, read from the arguments in onCreate; stays null when the fragment
     * was built without arguments.
     */
    private var action: String? = null

    /**
     * The ten digit buttons, filled in onViewCreated; updateTypeface iterates over it, so it must
     * be set before that call.
     */
    private lateinit var buttonList: List<Button>

    // Applies the fonts again, as they depend on the readability preference
    private fun updateTypeface() {
        for (b in buttonList) {
            b.typeface = ThemeHelper.getBodyTypeface(b.context)
        }

        // bGo is not in buttonList, so only this flavor changes its typeface. Without a view,
        // onViewCreated applies it once the view is made again.
        if (BuildConfig.FLAVOR == "batman" && view != null) {
            requireView().findViewById<Button>(R.id.bGo).typeface =
                ThemeHelper.getCreepsterTypeface(requireView().findViewById<Button>(R.id.bGo).context)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Other preference keys are ignored; only a readability change reapplies the fonts.
        if (key == getString(R.string.pref_key_readability)) {
            updateTypeface()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        buttonList = listOf(
            requireView().findViewById(R.id.b1),
            requireView().findViewById(R.id.b2),
            requireView().findViewById(R.id.b3),
            requireView().findViewById(R.id.b4),
            requireView().findViewById(R.id.b5),
            requireView().findViewById(R.id.b6),
            requireView().findViewById(R.id.b7),
            requireView().findViewById(R.id.b8),
            requireView().findViewById(R.id.b9),
            requireView().findViewById(R.id.b0)
        )
        updateTypeface()
        requireView().findViewById<Button>(R.id.bGo).text = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            action = requireArguments().getString(ARG_ACTION)
        }
        context?.let {
            // Registered here and unregistered in onDestroy, so the two calls stay paired across
            // the fragment's whole lifetime.
            PreferenceManager.getDefaultSharedPreferences(it).registerOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with an inflater built from the hosting activity rather than the one passed in.
        val localInflater = LayoutInflater.from(activity)
        val fragView = localInflater.inflate(R.layout.gridboard, container, false)
        // Binds the @OnClick methods below to the views in this layout, so every id they name must
        // exist in gridboard.
        ButterKnife.bind(this, fragView)
        return fragView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.bGo)
    @SuppressLint("RestrictedApi")
    internal fun goPressed() {
        // Only a key-down event is sent, with no matching key-up.
        activity?.dispatchKeyEvent(
            KeyEvent(
                KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_ENTER
            )
        )
    }

    @OnClick(R.id.ibBackspace)
    @SuppressLint("RestrictedApi")
    internal fun backspacePressed() {
        activity?.dispatchKeyEvent(
            KeyEvent(
                KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL
            )
        )
    }

    @OnClick(R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b0)
    @SuppressLint("RestrictedApi")
    internal fun numberPressed(button: Button) {
        // The button's own text is the digit, so a button labelled 7 yields KEYCODE_0 + 7, which
        // is KEYCODE_7.
        val num = Integer.valueOf(button.text.toString())

        // Digit key codes follow each other starting at KEYCODE_0
        activity?.dispatchKeyEvent(
            KeyEvent(
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + num
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            PreferenceManager.getDefaultSharedPreferences(it).unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    companion object KeyboardFragmentFactory {
        private const val ARG_ACTION = "action"

        /**
         * Keeps the go button label in the arguments bundle so it survives fragment re-creation
         * and is read back in onCreate.
         */
        fun newInstance(action: String): KeyboardFragment {
            val fragment = KeyboardFragment()
            val args = Bundle()
            args.putString(ARG_ACTION, action)
            fragment.arguments = args
            return fragment
        }
    }
}
