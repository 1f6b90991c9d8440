/*
 * Main menu screen: onCreate sets the layout, gives the four menu buttons the asset font and this
 * activity as click listener, creates the shared fullscreen ad once while ads are on, and starts
 * the background music. onClick sends the classic and blitz buttons through startTest, which opens
 * the how-to screen that leads into CBFrameActivity. The training and settings buttons open their
 * screens directly.
 */
package lop.mos.dev;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ads.FullscreenAd;

import lop.mos.dev.cb.CBFrameActivity;

/**
 * Launcher and main menu: classic test, blitz test, training and settings. It starts the saved
 * background music and holds the fullscreen ad that the how-to screens show.
 */
public class MainActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity and is built at most once per process; it stays null
     * while ads are removed.
     */
    public static FullscreenAd myFullscreenAd;

    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        // Loaded before the buttons are registered, because registerButton applies it to each of
        // them.
        tf = Typeface.createFromAsset(getAssets(), "fonts/marker.ttf");

        registerButton(findViewById(R.id.btn_classic));
        registerButton(findViewById(R.id.btn_blitz));
        registerButton(findViewById(R.id.btn_training));
        registerButton(findViewById(R.id.btn_settings));

        if (myFullscreenAd == null && !SettingsService.getInstance(getApplicationContext()).isRemoveAds()) {
            myFullscreenAd = new FullscreenAd();
        }
        SoundManager.getInstance(getApplicationContext()).playBgSound();
    }

    private void registerButton(View v) {
        // Each registered view must be a Button, or this cast throws.
        Button butt = (Button)v;
        butt.setTypeface(tf);
        butt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four menu buttons fall through and do nothing.
        switch (v.getId()) {
        case R.id.btn_classic:
            startTest(MathHowToActivity.MODE_CLASSIC, R.string.howtoCB, R.string.test_cb);
            break;
        case R.id.btn_blitz:
            startTest(MathHowToActivity.MODE_BLITZ, R.string.blitzhowtoCB, R.string.blitz);
            break;
        case R.id.btn_training:
            startActivity(new Intent(this, TrainingActivity.class));
            break;
        case R.id.btn_settings:
            startActivity(new Intent(this, SettingsActivity.class));
            break;
        }
    }

    /**
     * Opens the first how-to screen of a round, with the same extras as ResultActivity's btn_all.
     */
    private void startTest(int testMode, int howTo, int testNumberText) {
        Intent intent = new Intent(this, MathHowToActivity.class);
        intent.putExtra(MathHowToActivity.MODE, testMode);
        intent.putExtra(MathHowToActivity.ORIENTATION, true);
        intent.putExtra(MathHowToActivity.ACTIVITY_TO_START, CBFrameActivity.class.getName());
        intent.putExtra(MathHowToActivity.HOWTO_TEXT, howTo);
        intent.putExtra(MathHowToActivity.TEST_NUMBER_TEXT, testNumberText);
        startActivity(intent);
    }
}
