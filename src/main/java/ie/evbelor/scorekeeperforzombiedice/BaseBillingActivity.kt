/*
 * Connects to the Play Billing client when the activity is created and, once setup succeeds, asks
 * for the price of the ad-free product and for the in-app purchase history. The price is stored in
 * default shared preferences and passed to subclasses through adFreeInfoUpdated. Purchase history
 * and live purchase updates both rewrite the stored ad-free flag and its purchase time. The
 * activity listens to its own shared preferences, so when that flag changes, subclasses hear of it
 * through adFreeStatusChanged.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import ie.evbelor.scorekeeperforzombiedice.util.AmountParser
import java.util.ArrayList
import java.util.HashMap

@Suppress("DEPRECATION")
abstract class BaseBillingActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Built in onCreate, so onBillingSetupOk must not run before onCreate has finished building
     * it.
     */
    protected lateinit var mBillingClient: BillingClient
    /**
     * Stays null until the product details arrive; until then, the purchase analytics bundle
     * carries only the product name.
     */
    private var mRemoveAdsSku: SkuDetails? = null
    /**
     * Null until the first OK response with a non-null list. It is replaced by a fresh map on each
     * such response and keyed by SKU.
     */
    var skuDetailsMap: HashMap<String, SkuDetails>? = null
    /**
     * Null until onCreate assigns it; the null-checked call in checkRestoredPurchases skips the
     * event in that case.
     */
    private var analytics: FirebaseAnalytics? = null

    /**
     * Only an OK result with a non-null list is handled; any other response leaves the stored
     * preferences untouched.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener = PurchasesUpdatedListener { result: BillingResult, purchases: List<Purchase>? ->
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        }
    }

    private val skuDetailsResponseListener = SkuDetailsResponseListener { billingResult, skuDetailsList ->

        // To be safe, you should make sure the SKUs exist
        // and ended up in the skuDetailsList variable before using it
        if ((billingResult.responseCode == BillingClient.BillingResponseCode.OK)) {
            // Process the result.
            if (skuDetailsList != null) {
                skuDetailsMap = HashMap()
                for (skuDetails in skuDetailsList) {
                    skuDetailsMap?.put(skuDetails.sku, skuDetails)

                    // Only this SKU stores its price and notifies the subclass; other returned
                    // SKUs only go into the map.
                    if ("product_ad_free" == skuDetails.sku) {
                        PreferenceManager.getDefaultSharedPreferences(this)
                                .edit()
                                .putString("purchase-ad-free-price", skuDetails.price)
                                .apply()
                        mRemoveAdsSku = skuDetails
                        adFreeInfoUpdated(skuDetails)
                    }
                }
            }
        }
    }

    /**
     * Called from onSharedPreferenceChanged with the new flag value; a removed flag reads as
     * false.
     */
    abstract fun adFreeStatusChanged(adFree: Boolean)
    abstract fun adFreeInfoUpdated(sku: SkuDetails)

    /**
     * Rebuilds the ad-free flag from the full purchase history. An empty list removes both keys,
     * and if several records match, the last one's purchase time is kept.
     */
    private fun checkRestoredPurchases(purchases: List<PurchaseHistoryRecord>) {
        // Read before editing, so the restore event is logged only when the flag was not already
        // set.
        val wasPaidBefore = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("purchased-ad-free", false)

        val ed = PreferenceManager
                .getDefaultSharedPreferences(this)
                .edit()
        // Clear the stored purchase; it is set again below if it is still in the history
        ed.remove("purchased-ad-free")
                .remove("purchased-ad-free-time")

        for (purchase in purchases) {
            val sku = purchase.sku
            when (sku) {
                "product_ad_free" -> {
                    if (!wasPaidBefore) {
                        analytics?.logEvent("Purchase_Restored", null)
                    }
                    ed.putBoolean("purchased-ad-free", true)
                    ed.putLong("purchased-ad-free-time", purchase.purchaseTime)
                }
            }
        }
        // The removals and puts are applied in one edit, so a product found in the list keeps its
        // flag instead of being cleared.
        ed.apply()
    }

    /**
     * Like checkRestoredPurchases, but for live updates: a list without the product clears the
     * flag.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        val wasPaidBefore = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("purchased-ad-free", false)

        val ed = PreferenceManager
                .getDefaultSharedPreferences(this)
                .edit()
        // Clear the stored purchase; it is set again below if it is among the purchases
        ed.remove("purchased-ad-free")
                .remove("purchased-ad-free-time")

        for (purchase in purchases) {
            when (purchase.sku) {
                "product_ad_free" -> {
                    if (!wasPaidBefore) {
                        val bundle = Bundle()
                        bundle.putString("Product", purchase.sku)
                        mRemoveAdsSku?.let {
                            try {
                                // Currency is put before parsing, so if parsing fails the bundle
                                // still has Currency but no Price.
                                bundle.putString("Currency", it.priceCurrencyCode)
                                bundle.putDouble("Price", AmountParser.parseAmount(it.price))
                            } catch (e: NumberFormatException) {
                                // A price string that cannot be parsed is recorded and the event
                                // is still logged.
                                Firebase.crashlytics.recordException(e)
                            }
                        }
                        Firebase.analytics.logEvent("Remove_Ads", bundle)
                    }
                    ed.putBoolean("purchased-ad-free", true)
                    ed.putLong("purchased-ad-free-time", purchase.purchaseTime)
                }
            }
        }
        ed.apply()
    }

    /**
     * Starts two independent async queries. A non-OK history result leaves the stored flag as it
     * is, while a null history list is treated as empty and clears it.
     */
    fun onBillingSetupOk() {
        val skuList: MutableList<String> = ArrayList()
        skuList.add("product_ad_free")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
        params.setType(BillingClient.SkuType.INAPP)
        mBillingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener)
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP) { result: BillingResult, purchases: List<PurchaseHistoryRecord>? ->
            // See BillingResult for a list of response codes.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                return@queryPurchaseHistoryAsync
            }
            if (purchases != null) {
                checkRestoredPurchases(purchases)
            } else {
                checkRestoredPurchases(ArrayList())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so the listener lives only as long as the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)

        val builder = BillingClient.newBuilder(this)
        builder.enablePendingPurchases()
        builder.setListener(purchasesUpdatedListener)
        mBillingClient = builder.build()
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    onBillingSetupOk()
                }
            }

            // No reconnect is attempted here, so no further queries run after a disconnect.
            override fun onBillingServiceDisconnected() {}
        })
        analytics = Firebase.analytics
    }

    override fun onDestroy() {
        super.onDestroy()
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the ad-free key is forwarded; all other preference changes are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        when (key) {
            "purchased-ad-free" -> adFreeStatusChanged(sharedPreferences.getBoolean(key, false))
        }
    }
}
