/*
 * Routes clicks on the remove-ads button in a PurchaseActivity's layout to onRemoveAds through a
 * debounced listener; unbind detaches that listener and clears the stored view.
 */
package ie.evbelor.scorekeeperforzombiedice;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ie.evbelor.scorekeeperfordinohuntdice.R;

public final class PurchaseActivity_ViewBinding implements Unbinder {
    private View removeAdsButton;

    @UiThread
    public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.bRemoveAds, "method 'onRemoveAds'");
        removeAdsButton = view;
        // A second tap that lands before the main thread re-enables debounced clicks is dropped,
        // so rapid taps reach onRemoveAds once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveAds();
            }
        });
    }

    @Override
    public void unbind() {
        removeAdsButton.setOnClickListener(null);
        removeAdsButton = null;
    }
}
