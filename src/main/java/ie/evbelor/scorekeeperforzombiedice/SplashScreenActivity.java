/*
 * Shows a splash screen that sets custom typefaces on its title text. Three seconds later it opens
 * StartGameActivity with a shared-element animation on the logo and finishes itself. The billing
 * callbacks inherited from BaseBillingActivity are left empty, so ad-free updates have no effect
 * on this screen.
 */
package ie.evbelor.scorekeeperforzombiedice;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;

import ie.evbelor.scorekeeperfordinohuntdice.R;
import ie.evbelor.scorekeeperforzombiedice.util.ThemeHelper;

public class SplashScreenActivity extends BaseBillingActivity {
    @BindView(R.id.ivBrain) ImageView ivBrain;
    @BindView(R.id.tvUpper) TextView tvUpper;
    @BindView(R.id.tvLower) TextView tvLower;
    /**
     * Can be null, because the binding looks this view up as optional and some layouts can leave
     * it out.
     */
    @BindView(R.id.tvSubtitle) @Nullable TextView tvSubtitle;

    void goToStartGame() {
        // The delayed call can fire after the user has left or the activity has been torn down,
        // and this guard skips the transition in that case.
        if (!isFinishing() && !isDestroyed()) {
        Intent intent = new Intent(this, StartGameActivity.class);
        // The transition name pairs the logo with the view that carries the same name on the next
        // screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SplashScreenActivity.this, ivBrain, "brain_logo");
        ContextCompat.startActivity(this, intent, options.toBundle());
        // Finishing removes the splash from the back stack, so Back from the start screen does not
        // return here.
        finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        tvUpper.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/erasaur.ttf"));
        tvLower.setTypeface(ThemeHelper.getAfricanTypeface(this));

        Handler handler = new Handler();
        // The Handler uses the main looper because onCreate runs on it; 3000 is the delay in
        // milliseconds.
        handler.postDelayed(this::goToStartGame, 3000);
    }

    @Override
    public void adFreeInfoUpdated(@NonNull SkuDetails skuDetails) {
    }

    @Override
    public void adFreeStatusChanged(boolean status) {
    }
}
