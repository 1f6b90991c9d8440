/*
 * Base activity for game screens. After each level it adds the level score and the playing time to
 * the stored totals, and shows an achievement banner when a total passes a threshold. prevTime
 * marks the start of the current timing interval; onResume and each submitTotalScore reset it, so
 * time spent paused is not counted.
 */
package lop.mos.dev.cb;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import lop.mos.dev.DefaultActivity;
import lop.mos.dev.R;
import lop.mos.dev.SettingsService;
import lop.mos.dev.SoundManager;

public class GameActivity extends DefaultActivity {
	private long prevTime;

	@Override
	protected void onResume() {
		super.onResume();
		prevTime = System.currentTimeMillis();
	}

	/**
	 * Shows the achievement banner for five seconds, and a null message shows nothing. The Timer
	 * fires on a background thread, so hiding is posted back to the view, and then ends.
	 */
	protected void showMessage(String msg) {
		if (msg != null) {
			final TextView txt = (TextView) findViewById(R.id.achiText);
			Spanned res = Html.fromHtml("<font color='red'><SMALL>" + getResources().getString(R.string.achievementReached) + "</SMALL></font><br/>" + "<font color='blue'>"
					+ "<big>" + msg + "</big></font>");
			txt.setText(res);
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.TADA, 0);
			Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/t2.ttf");
			txt.setTypeface(titleFont);
			txt.setTextColor(Color.BLUE);
			txt.setVisibility(View.VISIBLE);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					txt.post(new Runnable() {
						@Override
						public void run() {
							txt.setVisibility(View.GONE);
						}
					});
					timer.cancel();
				}
			}, 5000);
		}
	}

	/**
	 * Only the highest threshold passed is tried for each total, so a total of 600 tries
	 * achievement 202 only. A null message is not shown.
	 */
	protected void submitTotalScore(double levelScore) {
		SettingsService sr = SettingsService.getInstance(this);
		double achievementScore = sr.addTotalScore(levelScore);
		String msg = null;
		if (achievementScore > 1000) {
			msg = sr.addAchievement("203");
		} else if (achievementScore > 500) {
			msg = sr.addAchievement("202");
		} else if (achievementScore > 100) {
			msg = sr.addAchievement("201");
		} else if (achievementScore > 50) {
			msg = sr.addAchievement("200");
		}
		showMessage(msg);
		long curTime = System.currentTimeMillis();
		long totalTime = sr.addTotalTime(curTime - prevTime);
		prevTime = curTime;
		msg = null;
		// Times are in milliseconds for 600, 60, 30 and 10 minutes. A total of 45 minutes
		// (2,700,000) passes the 30-minute mark and tries 301.
		if (totalTime > 1000 * 60 * 600) {
			msg = sr.addAchievement("303");
		} else if (totalTime > 1000 * 60 * 60) {
			msg = sr.addAchievement("302");
		} else if (totalTime > 1000 * 60 * 30) {
			msg = sr.addAchievement("301");
		} else if (totalTime > 1000 * 60 * 10) {
			msg = sr.addAchievement("300");
		}
		// Both banners use the same view, so a time message replaces a score message shown in the
		// same call.
		showMessage(msg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}
}
