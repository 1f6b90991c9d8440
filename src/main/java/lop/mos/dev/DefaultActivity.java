package lop.mos.dev;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen. It reads the game mode from the intent and puts a banner into the screen's
 * adLayout once the content view is set, unless ads are removed.
 */
public class DefaultActivity extends Activity {

    /** MathHowToActivity.MODE_TRAINING, MODE_CLASSIC or MODE_BLITZ; training when absent. */
    protected int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(MathHowToActivity.MODE, MathHowToActivity.MODE_TRAINING);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (!SettingsService.getInstance(getApplicationContext()).isRemoveAds()) {
            Utils.initAdView(this);
        }
    }
}
