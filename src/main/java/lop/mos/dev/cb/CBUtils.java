/*
 * Static helpers for the game screens: picking an ad banner size from the screen width, scaling
 * bitmaps, and scattering non-overlapping cells at random inside a rectangle.
 */
package lop.mos.dev.cb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.ads.AdSize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class CBUtils {
	
	public static final String PUB_ID = "YOUR_ADMOB_PUBLISHER_ID";
	private static boolean init = false;
	private static String [] messages;
	
	public static class MODE {
		public final static int START = 0;
		public final static int CONTINUE = 1;
	}
	public static class Action {
		public final static int ALL = 0;
		public final static int CONTINIUE = 1;
		public final static int RANDOM = 2;
	}
	
	private final static DisplayMetrics metrics = new DisplayMetrics();
	private static boolean metricInit = false;
	private final static HashSet<String> keywords = new HashSet<String>();

	static {
		keywords.add("brain");
		keywords.add("memory");
		keywords.add("training");
		keywords.add("exercise");
		keywords.add("game");
		keywords.add("fun");
	}

	
	public static AdSize getPrefferedAdSize(Activity a) {
		// Metrics are read once from the first activity passed in and reused for every later call.
		if (!metricInit) {
			a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			metricInit = true;
		}
		
		AdSize res;
		// Before Honeycomb the standard banner is always used. Later versions get the widest
		// format whose width fits the screen in pixels.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
			res = AdSize.BANNER;
		} else {
			int width = metrics.widthPixels;
			
			if (width >= AdSize.IAB_LEADERBOARD.getWidth())
				res = AdSize.IAB_LEADERBOARD;		
			else if (width >= AdSize.IAB_BANNER.getWidth())
				res = AdSize.IAB_BANNER;
			else 
				res = AdSize.BANNER;

		}
		
		return res;
		
	}
	
	public static boolean isMessagesInit() {
		return init;
	}
	
	/**
	 * The input bitmap is recycled unless it is returned as it is, so callers must use only the
	 * returned one.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int new_width, int new_height) {
		// create a new bitmap from your original
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
		if (resizedBitmap != bitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}
	
	/**
	 * Uses rejection sampling: a random point is kept only if its squared distance to every kept
	 * centre exceeds side squared, so with side 40, centres 30 apart are rejected because 900 <=
	 * 1600. The loop ends after num cells or 50 rejections in total, so fewer than num cells can
	 * come back. right must exceed left and bottom must exceed top, because nextInt needs a
	 * positive bound.
	 */
	public static CBCell[] getCells(int left, int top, int right, int bottom, int radius, int side, int num) {
		int error_count = 0;
		Random r = new Random(System.currentTimeMillis());
		ArrayList<CBCell> cells = new ArrayList<CBCell>();
		int mX = right - left;
		int mY = bottom - top;
		while(num > 0 && error_count < 50) {
			int x = r.nextInt(mX);
			int y = r.nextInt(mY);
			boolean ok = true;
			x += left;
			y += top;
			for (CBCell c : cells) {
				if ((c.x - x) * (c.x - x) + (c.y - y) *(c.y - y) <= side * side) {
					ok = false;
					break;
				}
			}
			if (ok) {
				cells.add(new CBCell(x, y, radius));
				num--;
			} else error_count++;
		}
		CBCell res[] = new CBCell[cells.size()];
		return cells.toArray(res);
	}
	
}
