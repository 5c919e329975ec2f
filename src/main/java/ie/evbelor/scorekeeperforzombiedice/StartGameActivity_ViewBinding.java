/*
 * Links a StartGameActivity's settings icon and player-count field to the activity: clicks on the
 * icon go through a debounced listener to settingsClicked, and any editor action on the field
 * calls onEditorAction. unbind removes both listeners and clears the stored views, so it must come
 * after the constructor and be called only once.
 */
package ie.evbelor.scorekeeperforzombiedice;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ie.evbelor.scorekeeperfordinohuntdice.R;

public final class StartGameActivity_ViewBinding implements Unbinder {
    private View playersEditText;
    private View settingsButton;

    @UiThread
    public StartGameActivity_ViewBinding(final StartGameActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.ivSettings, "method 'settingsClicked'");
        settingsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.etNoOfPlayers, "method 'onEditorAction'");
        playersEditText = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Neither the action id nor the key event reaches the activity, so every editor
                // action is handled the same way.
                return target.onEditorAction();
            }
        });
    }

    @Override
    public void unbind() {
        settingsButton.setOnClickListener(null);
        settingsButton = null;
        ((TextView) playersEditText).setOnEditorActionListener(null);
        playersEditText = null;
    }
}
