/*
 * Shows the ad-removal purchase screen and starts the billing flow for it. While the user is not
 * ad free, the button is enabled with a price, taken either from the SKU details that the base
 * billing class reports through adFreeInfoUpdated or from a price cached in default shared
 * preferences. Once the user is ad free, onResume swaps in a thank-you title and the purchase date
 * instead. Screen visits and failed billing launches are logged as analytics events.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.MenuItem
import android.widget.Toast
import androidx.preference.PreferenceManager
import butterknife.ButterKnife
import butterknife.OnClick
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper
import kotlinx.android.synthetic.main.activity_purchase.*
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PurchaseActivity : BaseBillingActivity() {

    private val analytics = FirebaseAnalytics.getInstance(this)

    override fun adFreeInfoUpdated(adFreeSkuDetails: SkuDetails) {
        // Only enables the button for a user who has not bought; otherwise the button keeps the
        // date text set in onResume.
        if (!GamePrefs.isAdFree(this)) {
            bRemoveAds.isEnabled = true
            bRemoveAds.text = getString(R.string.remove_ads_for_x,
                    adFreeSkuDetails.price)
        }
    }

    override fun adFreeStatusChanged(adFree: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        ButterKnife.bind(this)

        // A null bundle means first creation, so recreation after a configuration change does not
        // log another visit.
        if (savedInstanceState == null) {
            trackScreenVisit()
        }

        // Set typeface on views
        tvBuyTitle.typeface = ThemeHelper.getAfricanTypeface(this)
        bRemoveAds.typeface = ThemeHelper.getBodyTypeface(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow acts like back, returning to whichever screen opened this one.
                onBackPressed()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        with(GamePrefs) {
            if (isAdFree(this@PurchaseActivity)) {
                tvBuyTitle
                        .text = getString(R.string.purchase_thanks, getString(R.string.app_name))
                val purchasedDate = PreferenceManager.getDefaultSharedPreferences(this@PurchaseActivity)
                        .getLong("purchased-ad-free-time", 0)
                val cal = Calendar.getInstance()
                cal.timeInMillis = purchasedDate
                // getBestDateTimePattern reorders the day, month and year fields to suit the
                // locale, for example putting the month first in a US locale.
                val date = DateFormat
                        .getBestDateTimePattern(Locale.getDefault(), "dd/MM/yyyy")
                bRemoveAds
                        .text = getString(R.string.purchase_date,
                        DateFormat.format(date, Date(purchasedDate)))
            } else {
                // Without the ad-free flag, a cached non-empty price enables the button; a null or
                // empty one leaves the button as it was.
                val price = PreferenceManager.getDefaultSharedPreferences(this@PurchaseActivity)
                        .getString("purchase-ad-free-price", null)
                if (!TextUtils.isEmpty(price)) {
                    bRemoveAds.isEnabled = true
                    bRemoveAds.text = getString(R.string.remove_ads_for_x,
                            price)
                }
            }
        }
    }

    /**
     * Tracks a visit to this screen in analytics
     */
    private fun trackScreenVisit() {
        val isAdFree = GamePrefs.isAdFree(this)
        val visit = Bundle()
        visit.putBoolean("Already_Purchased", isAdFree)
        if (!isAdFree) {
            // The price may be null when none has been cached, and the key is then stored with a
            // null value.
            visit.putString("Purchase_Price", PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("purchase-ad-free-price", null))
        }
        analytics.logEvent("Purchase_Screen_Visited", visit)
    }

    @OnClick(R.id.bRemoveAds)
    fun onRemoveAds() {
        // Returns without doing anything once the purchased flag is set, so a user who has bought
        // cannot start a second flow.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("purchased-ad-free", false)) return

        // Does nothing when the SKU details are not loaded yet or hold no product_ad_free entry.
        skuDetailsMap?.get("product_ad_free")?.let {
            val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(it)
                    .build()
            val responseCode = mBillingClient.launchBillingFlow(this, flowParams).responseCode
            // OK only means the flow launched; any other code shows a toast and logs the code as a
            // string.
            if (responseCode != BillingClient.BillingResponseCode.OK) {

                Toast.makeText(this, R.string.purchase_error, Toast.LENGTH_SHORT).show()

                val error = Bundle()
                error.putString("Error_Code", responseCode.toString())
                analytics.logEvent("Purchase_Attempt_Failed", error)
            }
        }
    }
}
