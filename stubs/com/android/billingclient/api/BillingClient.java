// Stand-in for the Play Billing library's BillingClient (billing 3.x), which no registry here serves.
// It is an offline store that answers unpaid: setup succeeds, it offers no product, its purchase
// history is empty, it sends no purchase update and launches no flow. Only a test's own call puts a
// product, a purchase, a purchase update or a launch answer into it. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** Products the store offers. */
    public static final List<SkuDetails> offeredProducts = new ArrayList<>();
    /** Purchases the store has on record for this user. */
    public static final List<PurchaseHistoryRecord> purchaseHistory = new ArrayList<>();
    /** What launchBillingFlow answers. */
    public static int launchResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static BillingClient latest;

    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Tells the most recently built client of a purchase, as the store does after a flow. */
    public static void sendPurchasesUpdated(List<Purchase> purchases) {
        latest.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void startConnection(BillingClientStateListener listener) {
        mainThread.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : offeredProducts) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        mainThread.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>(purchaseHistory);
        mainThread.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), history));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(launchResponseCode);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            latest = new BillingClient(listener);
            return latest;
        }
    }
}
