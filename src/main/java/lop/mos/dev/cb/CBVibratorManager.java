/*
 * Lazily created single instance that forwards vibration requests to the system Vibrator only
 * while the vibration setting is on. SHORT and LONG are durations in milliseconds for vibrate.
 */
package lop.mos.dev.cb;

import android.content.Context;
import android.os.Vibrator;

import lop.mos.dev.SettingsService;

public  class CBVibratorManager {
	public static final long SHORT = 30;
	public static final long LONG = 200;
	
	private static CBVibratorManager instance;
	protected Vibrator vibrator;
	protected SettingsService settingsService;
	
	public static CBVibratorManager getInstance(Context c) {
		if (instance == null) {
			instance = new CBVibratorManager(c);
		}
		return instance;
	}
	
	private CBVibratorManager(Context c) {
		vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		settingsService = SettingsService.getInstance(c);
	}
	
	/**
	 * The setting is read on each call, so turning it off takes effect at once.
	 */
	public void vibrate(final long interval) {
		if (settingsService.isVibrationOn()) {
			vibrator.vibrate(interval);
		}
	}

}
