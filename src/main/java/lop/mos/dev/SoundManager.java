/*
 * Plays short sound effects through a SoundPool and background music through a MediaPlayer, from
 * one lazily created shared instance. The constructor loads five samples and records each public
 * sound constant's sample id, and playSound or playLoopedSound then records the stream id each
 * play returns, so stopSound and stopAll can stop it later. playBgSound creates the music player
 * that startBG, stopBG, pauseBG and stopAll act on. Each playback method discards any exception it
 * meets. cleanup releases both players and clears the shared instance, so the next getInstance
 * builds a new one.
 */
package lop.mos.dev;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class SoundManager {

	private AudioManager mAudioManager;
	private Context mContext;
	private SoundPool mSoundPool;
	/**
	 * Maps each sound constant to the sample id that SoundPool.load returned for it.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Maps each sound constant to the stream id of its most recent play, so a second play of the
	 * same sound replaces the first entry.
	 */
	private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
	/**
	 * Stays null until playBgSound creates it.
	 */
	private MediaPlayer mediaPlayer;

	private SettingsService mSettingService;

	private static SoundManager _instance;
	
    // error sound
    public static final int SHOW_ERROR = 2;
    
    // right answer sound
    public static final int RIGHT_TOUCH = 1;    
    
    // short beep
    public static final int SHORT_BEEP = 3;
    
    // start level
    public static final int START_LEVEL = 6;
    
    // tada
    public static final int TADA = 7;

	private SoundManager(Context theContext) {
		init(theContext);
		
		mSettingService = SettingsService.getInstance(theContext);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized SoundManager getInstance(Context theContext) {
		if (_instance == null) {
			_instance = new SoundManager(theContext);
		}
		return _instance;
	}

	private void init(Context theContext) {
		try {
			mContext = theContext;
			// At most 4 streams play at once, all on the music stream, so the music volume
			// controls apply to them.
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>();
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			loadSounds();
		} catch (Exception e) {
		}
	}

	/**
	 * Sounds are stopped before the music is paused, so they stop even when no music player exists
	 * and the pause call fails.
	 */
	public void stopAll() {
		try {
			Set<Integer> ids = mSoundPoolMap.keySet();
			for (Integer id : ids) {
				stopSound(id);
			}
			mediaPlayer.pause();
		} catch (Exception e) {
 		}
	}

	public void startBG() {
		try {
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}

	public void stopBG() {
		try {
			mediaPlayer.stop();
			// A stopped player must be prepared again before startBG can start it.
			mediaPlayer.prepare();
		} catch (Exception e) {
		}
	}
	
	public void pauseBG() {
		try {
			// The isPlaying check avoids calling pause on a player that is stopped or not yet
			// created.
			if(mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every sample is loaded at priority 1; SoundPool loads asynchronously, so a play issued
	 * before loading finishes may produce no sound.
	 */
	private void loadSounds() {
		mSoundPoolMap.put(SHOW_ERROR, mSoundPool.load(mContext, R.raw.button_error, 1));
		mSoundPoolMap.put(RIGHT_TOUCH, mSoundPool.load(mContext, R.raw.button_lucky, 1));
		mSoundPoolMap.put(SHORT_BEEP, mSoundPool.load(mContext, R.raw.short_beep, 1));
		mSoundPoolMap.put(START_LEVEL, mSoundPool.load(mContext, R.raw.start_level, 1));
		mSoundPoolMap.put(TADA, mSoundPool.load(mContext, R.raw.tada, 1));
	}

	public void playSound(int index, float speed) {
		try {
			if (mSettingService.isSoundOn()) {
				// Volume is the current music level divided by its maximum, for example 5 of 15
				// gives 0.33, used for both left and right channels.
				float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Priority 1, loop 0 plays once; speed is the playback rate, where 1 is normal.
				mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike playSound, this does not check the sound setting, always plays at rate 1 and loops
	 * until stopped.
	 */
	public void playLoopedSound(int index) {
		try {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Loop -1 repeats until stopSound or stopAll stops the stream.
			mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
		} catch (Exception e) {
		}
	}

	/**
	 * If the sound was never played, the map returns null and unboxing it throws, which the catch
	 * discards.
	 */
	public void stopSound(int index) {
		try {
			// stop takes the stream id that play returned, not the sample id.
			mSoundPool.stop(mStreamMap.get(index));
		} catch (Exception e) {
		}
	}

	public void cleanup() {
		try {
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			
			mSoundPool.release();
			// After cleanup this object cannot play again; callers must use getInstance to obtain
			// a new one.
			mSoundPool = null;
			mSoundPoolMap.clear();
			mAudioManager.unloadSoundEffects();
			_instance = null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts looping music from the saved URI only when music is enabled and a URI is stored.
	 */
	public void playBgSound() {
		try {
			if (mSettingService.isMusicOn() && !TextUtils.isEmpty(mSettingService.getMusicUri())) {
				Uri uri = Uri.parse(mSettingService.getMusicUri());
				if (uri != null) {
					// Each call replaces the player, releasing the old one. MediaPlayer.create
					// returns null when the uri cannot be opened, and the resulting exception is
					// swallowed.
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = MediaPlayer.create(mContext, uri);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				}
			}
		} catch (Exception e) {
		}
	}
}
