/*
 * Connects a WinnerActivity's remove-ads button and new-game text to removeAds and startNewGame
 * through debounced click listeners; unbind detaches both listeners and clears the two stored
 * views.
 */
package ie.evbelor.scorekeeperforzombiedice;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ie.evbelor.scorekeeperfordinohuntdice.R;

public final class WinnerActivity_ViewBinding implements Unbinder {
    private View newGameButton;
    private View removeAdsButton;

    @UiThread
    public WinnerActivity_ViewBinding(final WinnerActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.bRemoveAds, "method 'removeAds'");
        removeAdsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeAds();
            }
        });
        // findRequiredView accepts any view, and setting a click listener makes a text view
        // clickable, so a plain text label works as the new-game control.
        view = Utils.findRequiredView(source, R.id.tvNewGame, "method 'startNewGame'");
        newGameButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startNewGame();
            }
        });
    }

    @Override
    public void unbind() {
        removeAdsButton.setOnClickListener(null);
        removeAdsButton = null;
        newGameButton.setOnClickListener(null);
        newGameButton = null;
    }
}
