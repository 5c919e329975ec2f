/*
 * Hosts the app's settings: the activity enables up navigation and places a preference fragment in
 * its content view, and the fragment inflates the preference screen from XML. The fragment
 * relabels the remove-ads entry from the stored purchase flag and the cached price, and attaches a
 * listener that logs readability toggles to analytics.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import ie.evbelor.scorekeeperfordinohuntdice.R

/**
 * Settings screen.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Provides access to this Activity's ActionBar, if it has one.
     * Compat Support enables the home button
     */
    private fun enableHomeUp() {
        // supportActionBar is null when the theme has no action bar, in which case nothing is
        // enabled.
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableHomeUp()

        // Define container for fragment
        supportFragmentManager.beginTransaction()
                .replace(
                        android.R.id.content,
                        SettingsFragment()
                )
                .commit()
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.pref_general, rootKey)

            // Update state of 'Remove Ads' preference
            findPreference<Preference>(getString(R.string.pref_key_pay_value))?.let {
                // The entry's key also names the boolean that holds the purchase flag, read with
                // false as its default so an unset value shows the remove-ads text.
                if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean(getString(R.string.pref_key_pay_value), false)) {
                    // value has been purchased previously
                    it.setTitle(R.string.pref_title_ads_removed)
                    it.setSummary(R.string.pref_summary_ads_removed)
                } else {
                    // value hasn't yet been purchased
                    it.setTitle(R.string.pref_title_remove_ads)
                    val adsRemovedPrice = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("purchase-ad-free-price", null)
                    // A null or empty cached price falls back to the summary without a price;
                    // otherwise the price fills the placeholder after the app name.
                    it.summary = if (!TextUtils.isEmpty(adsRemovedPrice))
                        getString(R.string.pref_summary_remove_ads_with_price,
                                getString(R.string.app_name),
                                adsRemovedPrice)
                    else
                        getString(R.string.pref_summary_remove_ads,
                                getString(R.string.app_name))
                }
            }

            findPreference<SwitchPreference>(getString(R.string.pref_key_readability))?.let {
                // The listener is a single shared object, so every fragment instance uses the same
                // one.
                it.onPreferenceChangeListener = ReadabilityChangeListener
            }

        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Log read-ability preference changes to analytics
         */
        object ReadabilityChangeListener : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // Non-Boolean values are not logged but are still accepted.
                if (newValue is Boolean) {
                    val settingChanged = Bundle()
                    settingChanged.putBoolean("Readability_Enabled", newValue)
                    Firebase.analytics.logEvent("Toggle_Readability", settingChanged)
                }
                // Returning true lets the preference store the new value; false would reject the
                // change.
                return true
            }
        }
    }
}
