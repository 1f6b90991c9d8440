/*
 * Settings screen where three toggles and a music picker read and write preferences through the
 * shared SettingsService instance and drive SoundManager playback. onCreate sets each toggle's
 * checked state from stored values, so the screen opens showing the saved choices, and onClick
 * writes the new state back on each tap. Picking music stops the background track and launches a
 * system chooser for audio content. onActivityResult then stores the chosen URI and restarts
 * playback only if music is enabled.
 */
package lop.mos.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SettingsActivity extends DefaultActivity implements View.OnClickListener {
    
    /**
     * Request code that ties the audio chooser launched in onClick to its handling in
     * onActivityResult.
     */
    private static final int PICKUP_RINGTONE_ACTIVITY = 100;
    protected static final int SELECT_COLOR_DOIALOG = 101;
    protected SettingsService settingsService;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Typeface type1 = Typeface.createFromAsset(getAssets(),"fonts/font7.ttf");
        Typeface markerType = Typeface.createFromAsset(getAssets(),"fonts/marker.ttf");
            
        settingsService = SettingsService.getInstance(getApplicationContext()); 
        
        // Volume Control will control the music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        findViewById(R.id.btnSelectMusic).setOnClickListener(this);
        // Same view as registered just above; it is looked up again only to set its font.
        Button btnSelectMusic = (Button) findViewById(R.id.btnSelectMusic); 
        btnSelectMusic.setTypeface(markerType);
        
        ToggleButton tbPlaySound = ((ToggleButton) findViewById(R.id.togglePlaySound));
        tbPlaySound.setOnClickListener(this);
        // Checked states come from stored settings; the defaults are sound on, music off and
        // vibration on.
        tbPlaySound.setChecked(settingsService.isSoundOn());
        tbPlaySound.setTypeface(markerType);
        
        ToggleButton tbMusic = ((ToggleButton) findViewById(R.id.toggleMusic));
        tbMusic.setOnClickListener(this);
        tbMusic.setChecked(settingsService.isMusicOn());
        tbMusic.setTypeface(markerType);
        
        ToggleButton tbVn = ((ToggleButton) findViewById(R.id.toggleVibration));
        tbVn.setOnClickListener(this);
        tbVn.setChecked(settingsService.isVibrationOn());
        tbVn.setTypeface(markerType);
        
        ((TextView)findViewById(R.id.vt)).setTypeface(type1);
        ((TextView)findViewById(R.id.st)).setTypeface(type1);
        ((TextView)findViewById(R.id.settingsLabel)).setTypeface(markerType);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.togglePlaySound:
            // A ToggleButton has already flipped when onClick runs, so isChecked is the new state
            // to save.
            settingsService.saveSoundOn(((ToggleButton)v).isChecked());
            // A short beep follows each tap on the sound toggle, after the new setting is saved.
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHORT_BEEP, 0);
            break;
        case R.id.toggleVibration:
            settingsService.saveVibrationOn(((ToggleButton)v).isChecked());
            break;

        case R.id.btnSelectMusic:
            // Background music is stopped while the chooser is open; onActivityResult restarts it
            // on cancel or when music is on.
            SoundManager.getInstance(getApplicationContext()).stopBG();
            
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            // Any app that returns audio content can answer; the chooser title is fixed English
            // text.
            startActivityForResult(Intent.createChooser(intent, "Select music"), PICKUP_RINGTONE_ACTIVITY);      
            
            break;
        case R.id.toggleMusic:
            boolean isSelectedMusic = ((ToggleButton)v).isChecked();
            settingsService.saveMusicOn(isSelectedMusic);
            // Turning music on starts the background track; turning it off pauses it rather than
            // stopping it.
            if (isSelectedMusic) {
                SoundManager.getInstance(getApplicationContext()).playBgSound();    
            } else {
                SoundManager.getInstance(getApplicationContext()).pauseBG();
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick restarts the background track that onClick stopped, whatever
        // the music setting.
        if (resultCode != Activity.RESULT_OK) {
            SoundManager.getInstance(getApplicationContext()).playBgSound();
            return;
        } else if (requestCode == PICKUP_RINGTONE_ACTIVITY) {
            // A successful result without a data URI is ignored, and the previously saved URI is
            // kept.
            String uri = (data != null && data.getData() != null) ? data.getData().toString() : null;
            if (uri != null) {
                settingsService.saveMusicUri(uri);
                // With music on, the track is stopped and restarted after the new URI is saved;
                // with music off the URI is only saved.
                if (settingsService.isMusicOn()) {
                    SoundManager.getInstance(getApplicationContext()).stopBG();
                    SoundManager.getInstance(getApplicationContext()).playBgSound();
                }
            }
        }
    }
}
