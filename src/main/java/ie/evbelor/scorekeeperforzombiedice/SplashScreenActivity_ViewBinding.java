/*
 * Fills the view fields of a SplashScreenActivity straight from its layout, and on unbind nulls
 * those fields and its own reference to the activity. It sets no listeners, only field values.
 */
package ie.evbelor.scorekeeperforzombiedice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ie.evbelor.scorekeeperfordinohuntdice.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target;

    @UiThread
    public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
        this.target = target;
        // Throws IllegalStateException when the id is missing or the view is not of the given
        // type.
        target.ivBrain = Utils.findRequiredViewAsType(source, R.id.ivBrain, "field 'ivBrain'", ImageView.class);
        target.tvUpper = Utils.findRequiredViewAsType(source, R.id.tvUpper, "field 'tvUpper'", TextView.class);
        target.tvLower = Utils.findRequiredViewAsType(source, R.id.tvLower, "field 'tvLower'", TextView.class);
        // Returns null instead of throwing when the subtitle is absent, which matches the field's
        // nullable mark.
        target.tvSubtitle = Utils.findOptionalViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        target.ivBrain = null;
        target.tvUpper = null;
        target.tvLower = null;
        target.tvSubtitle = null;
        target = null;
    }
}
