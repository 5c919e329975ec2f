/*
 * Hooks a PlayerNameDialogFragment's done icon and name field to the dialog: a click on the icon
 * calls doneClicked, and the name field reports both editor actions and focus changes. The single
 * name view carries two listeners, and unbind removes both before clearing the reference.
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

public final class PlayerNameDialogFragment_ViewBinding implements Unbinder {
    private View doneButton;
    private View nameEditText;

    @UiThread
    public PlayerNameDialogFragment_ViewBinding(final PlayerNameDialogFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.ivDone, "method 'doneClicked'");
        doneButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doneClicked();
            }
        });
        // The description names both methods, so a missing name field is reported against both
        // handlers.
        view = Utils.findRequiredView(source, R.id.etPlayerName, "method 'onEditorAction' and method 'nameFocusChanged'");
        nameEditText = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning the dialog's result tells the field whether the action was handled.
                // The action id is dropped, so the dialog sees only the key event, which is null
                // when the action did not come from a key press.
                return target.onEditorAction(event);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires both when the field gains focus and when it loses it; the flag tells
                // which.
                target.nameFocusChanged(hasFocus);
            }
        });
    }

    @Override
    public void unbind() {
        doneButton.setOnClickListener(null);
        doneButton = null;
        ((TextView) nameEditText).setOnEditorActionListener(null);
        nameEditText.setOnFocusChangeListener(null);
        nameEditText = null;
    }
}
