/*
 * Connects a PlayerFragment's edit icon and score field to the fragment: a tap on the icon calls
 * editClicked, and an editor action in the score field is handed to onEditorAction. unbind
 * detaches both listeners and clears the two fields.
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

public final class PlayerFragment_ViewBinding implements Unbinder {
    private View editButton;
    private View scoreEditText;

    @UiThread
    public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.ivEdit, "method 'editClicked'");
        editButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.etPlayerScore, "method 'onEditorAction'");
        scoreEditText = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key event is passed on, not the action id, and the fragment's boolean
                // is returned, so true marks the action as consumed.
                return target.onEditorAction(event);
            }
        });
    }

    @Override
    public void unbind() {
        // Assumes the constructor has run and unbind has not been called before; otherwise this
        // field is null here.
        editButton.setOnClickListener(null);
        editButton = null;
        ((TextView) scoreEditText).setOnEditorActionListener(null);
        scoreEditText = null;
    }
}
