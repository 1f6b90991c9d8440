/*
 * Checks the settings screen end to end: each toggle writes the settings service as soon as it is
 * clicked, the music button asks for audio content, and a picked song is saved and played at once
 * and again when the main screen starts. Whether music plays is read from the sound manager's
 * private player field, and the inherited setup clears the singletons first, so the defaults hold
 * at the start.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends Screens {

    private static MediaPlayer player() throws Exception {
        return (MediaPlayer) get(SoundManager.getInstance(RuntimeEnvironment.getApplication()), "mediaPlayer");
    }

    private static boolean musicPlaying() throws Exception {
        MediaPlayer player = player();
        // No player yet counts as no music playing.
        return player != null && player.isPlaying();
    }

    @Test
    public void togglesAreSavedAtOnceAndPickedMusicIsSavedAndPlaysNowAndAtStart() throws Exception {
        SettingsActivity screen = start(SettingsActivity.class, new Intent());
        ToggleButton sound = (ToggleButton) screen.findViewById(R.id.togglePlaySound);
        ToggleButton music = (ToggleButton) screen.findViewById(R.id.toggleMusic);
        ToggleButton vibration = (ToggleButton) screen.findViewById(R.id.toggleVibration);
        // Defaults on a fresh process: sound and vibration on, music off.
        assertTrue(sound.isChecked());
        assertFalse(music.isChecked());
        assertTrue(vibration.isChecked());

        sound.performClick();
        vibration.performClick();
        music.performClick();
        // These checks come straight after the clicks, with no pause or save step, so they show
        // each value is written at once.
        assertFalse(settings().isSoundOn());
        assertFalse(settings().isVibrationOn());
        assertTrue(settings().isMusicOn());

        click(screen, R.id.btnSelectMusic);
        // The screen starts a chooser for a result, and the real pick request is wrapped inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());

        Uri song = Uri.parse("content://media/external/audio/media/7");
        // Robolectric's media player shadow can only prepare a source that has media info
        // registered: here 60000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Delivers the song as if the chooser returned RESULT_OK.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals(song.toString(), settings().getMusicUri());
        assertTrue(musicPlaying());

        // Dropping the manager mimics a new process, so the main screen must start the music from
        // the saved URI.
        setStatic(SoundManager.class, "_instance", null);
        start(MainActivity.class, new Intent());
        assertTrue(musicPlaying());
        MediaPlayer first = player();
        start(MainActivity.class, new Intent());
        // A second start replaces the player: the first one is released (state END) while a new
        // one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(musicPlaying());
    }
}
