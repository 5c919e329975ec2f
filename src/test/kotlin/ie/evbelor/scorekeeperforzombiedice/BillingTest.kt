/*
 * Robolectric tests of the ad-free purchase: the purchase screen, the settings entry leading to
 * it, the stored purchase flag following the purchase history and live updates, and the banner ads
 * that the flag switches off, plus the readability and theme switches. Tests shape the billing
 * side through BillingClient.offeredProducts, purchaseHistory and launchResponseCode, which are
 * static and outlive a single test. They read the results from prefs.
 */
package ie.evbelor.scorekeeperforzombiedice

import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.preference.Preference
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.AdView
import ie.evbelor.scorekeeperfordinohuntdice.R
import ie.evbelor.scorekeeperforzombiedice.storage.Player
import ie.evbelor.scorekeeperforzombiedice.storage.ScoreKeeper
import ie.evbelor.scorekeeperforzombiedice.util.GamePrefs
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Settings, the purchase screen, the purchase state and ads. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * Runs after every test so that nothing one test offers, records or sets reaches the next.
     * Each test starts with no products, no history and launches answered with
     * BILLING_UNAVAILABLE.
     */
    @After
    fun emptyTheStore() {
        BillingClient.offeredProducts.clear()
        BillingClient.purchaseHistory.clear()
        BillingClient.launchResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
    }

    private fun offerAdFree() = BillingClient.offeredProducts.add(SkuDetails("product_ad_free", "€1.99", "EUR"))

    private fun purchaseScreen() = Robolectric.buildActivity(PurchaseActivity::class.java).setup().also { idle() }

    /**
     * Pairs the activity with its first fragment, cast to the settings fragment, so a test can
     * click preferences and also check what the activity started.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().let {
        idle()
        it to it.supportFragmentManager.fragments[0] as SettingsActivity.SettingsFragment
    }

    @Test
    fun thePurchaseScreenShowsThePriceAndStartsTheBillingFlow() {
        offerAdFree()
        BillingClient.launchResponseCode = BillingClient.BillingResponseCode.OK
        val button = purchaseScreen().get().findViewById<Button>(R.id.bRemoveAds)!!
        assertTrue(button.isEnabled)
        assertEquals("Remove ads for €1.99", button.text.toString())
        // The price is also cached under purchase-ad-free-price, which is the value the Remove Ads
        // summary in the settings test shows.
        assertEquals("€1.99", prefs.getString("purchase-ad-free-price", null))

        tap(button)

        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun aBillingFlowThatCannotStartShowsAnError() {
        // No product is offered yet, so the button is disabled. The second screen is built after
        // the offer and its button can be tapped, but launching fails because launchResponseCode
        // still holds the BILLING_UNAVAILABLE set in @After.
        val noProduct = purchaseScreen().get().findViewById<Button>(R.id.bRemoveAds)!!
        assertFalse(noProduct.isEnabled)

        offerAdFree()
        tap(purchaseScreen().get().findViewById(R.id.bRemoveAds)!!)

        assertEquals("The purchase could not be started", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun whenAdFreeThePurchaseScreenThanksWithThePurchaseDate() {
        BillingClient.purchaseHistory.add(PurchaseHistoryRecord("product_ad_free", 1_700_000_000_000))
        val purchase = purchaseScreen()
        // The screen is paused and resumed before checking. The title must then thank the buyer,
        // and the button must show the record's time as a purchase date.
        purchase.pause().resume()

        assertEquals("Thank you for supporting Dice Score Keeper!", purchase.get().findViewById<TextView>(R.id.tvBuyTitle)!!.text.toString())
        assertTrue(purchase.get().findViewById<Button>(R.id.bRemoveAds)!!.text.toString().matches(Regex("Ads removed on .*2023")))
    }

    @Test
    fun thePurchaseIsRestoredFromHistoryOrCleared() {
        // A saved true flag with an empty history is cleared. A matching record sets it again and
        // keeps its time, 42, so the flag follows the history rather than what was saved before.
        prefs.edit().putBoolean("purchased-ad-free", true).commit()
        purchaseScreen()
        assertFalse(GamePrefs.isAdFree(context))

        BillingClient.purchaseHistory.add(PurchaseHistoryRecord("product_ad_free", 42))
        purchaseScreen()
        assertTrue(GamePrefs.isAdFree(context))
        assertEquals(42L, prefs.getLong("purchased-ad-free-time", 0))
    }

    @Test
    fun aPurchaseUpdateMakesTheAppAdFreeAndHidesTheBannerAndRemoveAds() {
        val start = Robolectric.buildActivity(StartGameActivity::class.java).setup().get()
        val banner = start.findViewById<AdView>(R.id.avBanner)!!
        banner.adListener.onAdLoaded()
        assertEquals(View.VISIBLE, banner.visibility)
        ScoreKeeper.startGame(context, listOf("Ann"))
        val winner = Robolectric.buildActivity(WinnerActivity::class.java).setup().get()
        idle()

        // One update reaches both live activities: the start screen's banner goes INVISIBLE, the
        // winner screen's remove-ads button goes GONE, and the flag is saved.
        BillingClient.sendPurchasesUpdated(listOf(Purchase("product_ad_free", 42)))

        assertTrue(GamePrefs.isAdFree(context))
        assertEquals(View.INVISIBLE, banner.visibility)
        assertEquals(View.GONE, winner.findViewById<View>(R.id.bRemoveAds)!!.visibility)
    }

    @Test
    fun theStartScreenRequestsABannerOnlyWhenNotAdFree() {
        val banner = Robolectric.buildActivity(StartGameActivity::class.java).setup().get().findViewById<AdView>(R.id.avBanner)!!
        // The banner stays INVISIBLE until an ad loads, and the listener shows that an ad was
        // requested. Once the app is ad-free, a new start screen sets no listener at all.
        assertEquals(View.INVISIBLE, banner.visibility)
        assertTrue(banner.adListener != null)

        prefs.edit().putBoolean("purchased-ad-free", true).commit()
        assertNull(Robolectric.buildActivity(StartGameActivity::class.java).setup().get().findViewById<AdView>(R.id.avBanner)!!.adListener)
    }

    @Test
    fun theRemoveAdsSettingShowsThePriceAndOpensThePurchaseScreen() {
        prefs.edit().putString("purchase-ad-free-price", "€1.99").commit()
        val (activity, fragment) = settings()
        val removeAds = fragment.findPreference<Preference>("purchased-ad-free")!!
        assertEquals("Remove Ads", removeAds.title.toString())
        assertEquals("Support Dice Score Keeper and remove its ads for €1.99", removeAds.summary.toString())

        // Clicking opens the purchase screen. A settings screen built after the flag is set shows
        // the bought title instead.
        removeAds.performClick()
        assertEquals(PurchaseActivity::class.java.name, nextStarted(activity))

        prefs.edit().putBoolean("purchased-ad-free", true).commit()
        assertEquals("Ads removed", settings().second.findPreference<Preference>("purchased-ad-free")!!.title.toString())
    }

    @Test
    fun readabilityMakesBodyFontsBoldAndTheKeypadFollowsAtOnce() {
        val key = Robolectric.buildActivity(StartGameActivity::class.java).setup().get().findViewById<Button>(R.id.b1)!!
        assertNotEquals(Typeface.DEFAULT_BOLD, key.typeface)

        // The key belongs to a start screen that is already showing. It turns bold right after the
        // click, without being recreated, and so does the shared body typeface.
        settings().second.findPreference<Preference>(context.getString(R.string.pref_key_readability))!!.performClick()

        assertEquals(Typeface.DEFAULT_BOLD, key.typeface)
        assertEquals(Typeface.DEFAULT_BOLD, ThemeHelper.getBodyTypeface(context))
    }

    @Test
    fun themeSwitchesRaiseTheMaximumScorePerTurn() {
        val fragment = settings().second
        // With all three themes on, the limit starts at 10, santa adds 1 and school bus adds 10
        // (RulesTest shows 11 and 21), and hunk and hottie adds the last 1, giving 22. A turn of
        // exactly 22 is accepted and 23 is refused.
        listOf(R.string.pref_key_santa, R.string.pref_key_hunk_and_hottie, R.string.pref_key_school_bus).forEach {
            fragment.findPreference<Preference>(context.getString(it))!!.performClick()
        }

        ScoreKeeper.startGame(context, listOf("Ann"))

        assertEquals(22, ThemeHelper.MAX_PLAYERS)
        assertTrue(Player("Ann", 0).addScore(22))
        assertFalse(Player("Ann", 0).addScore(23))
    }
}
