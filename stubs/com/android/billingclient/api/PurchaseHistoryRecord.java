// Stand-in for the Play Billing library's PurchaseHistoryRecord: a purchase in the store's history.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String sku;
    private final long purchaseTime;

    public PurchaseHistoryRecord(String sku, long purchaseTime) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
