/*
 * Plays short effects through a SoundPool and an optional looping background track through a
 * MediaPlayer, gated by the sound and music settings. The single shared instance loads six samples
 * into mSoundPoolMap when it is built. playSound and playLoopedSound look a sample up by index and
 * record the returned stream in mStreamMap, which stopSound and stopAll use later. After cleanup
 * the pool is gone, so the next getInstance builds and loads a fresh manager.
 */
package lop.mos.dev.cb;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

import lop.mos.dev.R;
import lop.mos.dev.SettingsService;

public class CBSoundManager {
	public static final int RIGHT_TOUCH = 3;
	public static final int SHOW_ERROR = 2;
	public static final int BUTTON_PRESSED = 5;
	public static final int START_LEVEL = 6;
	public static final int LEVEL_FAILED = 4;
	private AudioManager  mAudioManager;
	private Context       mContext;
	private static CBSoundManager _instance;
	@SuppressWarnings("deprecation")
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Holds the last stream id for each sound index. Playing the same index again overwrites it,
	 * so stopSound reaches only the most recent playback of that sound.
	 */
	private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
	private SettingsService mSettingService;
	private MediaPlayer mediaPlayer;
	
	private CBSoundManager(Context theContext) 
	 { 
	  init(theContext);
	  mSettingService = SettingsService.getInstance(theContext);
	 }
	
	public static synchronized CBSoundManager getInstance(Context theContext)
	 {
	  if (_instance == null) {
	   _instance = new CBSoundManager(theContext);
	  }

	  return _instance;
	 }
	
	@SuppressWarnings("deprecation")
	private void init(Context theContext) {
		mContext = theContext;
		// At most four effects sound at once on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		loadSounds();
	}
	
	public void stopAll() {
		final Set<Integer> ids = mSoundPoolMap.keySet();
		for (final  Integer id : ids) {
			stopSound(id);
		}
		// Exceptions from the player are swallowed, so this also runs before playBgSound has ever
		// created one.
		try {
			mediaPlayer.pause();
		} catch (Exception e) {}
	}
	
	public void startBG() {
		try {
			mediaPlayer.start();
		} catch (Exception e) {}
		
	}
	
	public void stopBG() {
		try {
			mediaPlayer.stop();
			// A stopped player must be prepared again before startBG can start it.
			mediaPlayer.prepare();
		} catch (Exception e) {}
	}
	
	private void loadSounds() {
		// Keys 1 to 6 are the only valid indexes for playSound and playLoopedSound. Any other
		// index gives a null sample id that cannot be unboxed.
		mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.bang_1, 1));
		mSoundPoolMap.put(SHOW_ERROR, mSoundPool.load(mContext, R.raw.button_error, 1));
		mSoundPoolMap.put(RIGHT_TOUCH, mSoundPool.load(mContext, R.raw.button_lucky, 1));
		mSoundPoolMap.put(LEVEL_FAILED, mSoundPool.load(mContext, R.raw.disluck, 1));
		mSoundPoolMap.put(BUTTON_PRESSED, mSoundPool.load(mContext, R.raw.button_click, 1));

		mSoundPoolMap.put(START_LEVEL, mSoundPool.load(mContext, R.raw.start_level, 1));
	}
	
	@SuppressWarnings("deprecation")
	public void playSound(int index, float speed) {
		if (mSettingService.isSoundOn()) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume is the current music level as a fraction of its maximum, for example level 9
			// of 15 gives 0.6 on both channels.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed));
		}
	}
	
	@SuppressWarnings("deprecation")
	public void playLoopedSound(int index) { 
		// Unlike playSound, this plays even when sound is turned off in settings, and loops until
		// stopped.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
	}
	
	public void stopSound(int index) {
		// stop takes the stream id that play returned, not the sample id; an unplayed sound has none.
		Integer stream = mStreamMap.get(index);
		if (stream != null) {
			mSoundPool.stop(stream);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void cleanup() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		// Clearing the cached instance makes the next getInstance construct a new manager, since
		// this one can no longer play.
		_instance = null;
	}
	
	public void playBgSound() {
		// Nothing happens when music is off or no URI is stored, and any running player is left as
		// it is.
		if (mSettingService.isMusicOn() && !TextUtils.isEmpty(mSettingService.getMusicUri())){
			Uri uri = Uri.parse(mSettingService.getMusicUri());

			// create returns null when the URI cannot be played, and then no music starts. The
			// old player, if any, is released first.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(mContext, uri);
			if(mediaPlayer != null) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		}
	}

}
