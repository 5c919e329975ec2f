/*
 * Wires the twelve keys of an on-screen number pad in a KeyboardFragment's view to that fragment:
 * ten digit keys, a backspace key and a go key. The constructor finds each key by id under the
 * given root, keeps the view in a field and attaches a debounced click listener that forwards to
 * the matching fragment method. unbind then reads the same fields to detach every listener and
 * drop the references. The constructor must therefore run before unbind, and unbind is meant to be
 * called once, since a second call meets null fields.
 */
package ie.evbelor.scorekeeperforzombiedice;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ie.evbelor.scorekeeperfordinohuntdice.R;

/**
 * Holds only the twelve key views, not the fragment itself; the fragment is reached through the
 * anonymous listeners, which unbind removes.
 */
public final class KeyboardFragment_ViewBinding implements Unbinder {
    /**
     * Each key field keeps the view it was given so unbind can reach it without searching the
     * layout again.
     */
    private View digit1Button;
    private View digit2Button;
    private View digit3Button;
    private View digit4Button;
    private View digit5Button;
    private View digit6Button;
    private View digit7Button;
    private View digit8Button;
    private View digit9Button;
    private View digit0Button;
    private View backspaceButton;
    private View goButton;

    @UiThread
    public KeyboardFragment_ViewBinding(final KeyboardFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.b1, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit1Button = view;
        // The debouncing listener drops any further click on a debounced view until the main
        // thread has run its re-enable step, so two very fast taps on digits register once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All ten digit keys share one fragment method and pass the tapped view itself,
                // cast to Button, so the fragment tells digits apart from the button and not from
                // separate callbacks; castParam throws IllegalStateException if the view is not a
                // Button.
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b2, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit2Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b3, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit3Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b4, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit4Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b5, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit5Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b6, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit6Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b7, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit7Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b8, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit8Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.b9, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit9Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        // Zero is wired after nine; the order of wiring has no effect, because each key gets its
        // own listener.
        view = Utils.findRequiredView(source, R.id.b0, "method 'numberPressed$1_3_2_dinohuntRelease'");
        digit0Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.numberPressed$1_3_2_dinohuntRelease(Utils.castParam(v, "doClick", 0, "numberPressed$1_3_2_dinohuntRelease", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.ibBackspace, "method 'backspacePressed$1_3_2_dinohuntRelease'");
        backspaceButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Backspace and go take no argument, so unlike the digits their handlers never
                // learn which view was tapped.
                target.backspacePressed$1_3_2_dinohuntRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.bGo, "method 'goPressed$1_3_2_dinohuntRelease'");
        goButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goPressed$1_3_2_dinohuntRelease();
            }
        });
    }

    @Override
    public void unbind() {
        // A throwaway array of the twelve fields lets one loop detach every listener; this must
        // run before the fields are nulled below, or the loop would dereference null.
        for (View key : new View[] {digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button,
                digit7Button, digit8Button, digit9Button, digit0Button, backspaceButton, goButton}) {
            key.setOnClickListener(null);
        }
        // Clearing the references means this object no longer holds any key view once the
        // fragment's view is gone.
        digit1Button = null;
        digit2Button = null;
        digit3Button = null;
        digit4Button = null;
        digit5Button = null;
        digit6Button = null;
        digit7Button = null;
        digit8Button = null;
        digit9Button = null;
        digit0Button = null;
        backspaceButton = null;
        goButton = null;
    }
}
