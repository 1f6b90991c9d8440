/*
 * Provides two helpers: choosing an ad banner size from screen width and SDK level, and scattering
 * cells at random positions that keep a minimum distance apart. Display metrics are read on the
 * first call only and kept in a static field for all later calls.
 */
package lop.mos.dev.rb;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.ads.AdSize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class RBUtils {

    private static String[] messages;
	public static final String PUB_ID = "YOUR_PUB_ID";
    private static final DisplayMetrics metrics = new DisplayMetrics();
    private static boolean metricInit = false;
    private static final HashSet<String> keywords = new HashSet<String>();
    static{
        keywords.add("brain"); keywords.add("memory"); keywords.add("training"); keywords.add("exercise");
        keywords.add("game"); keywords.add("fun");
    }
    private static boolean init = false;

    /**
     * Before Honeycomb always the basic banner; from Honeycomb on, the widest of leaderboard, IAB
     * banner and basic banner that fits in widthPixels. The metrics come from whichever activity
     * called first.
     */
    public static AdSize getPrefferedAdSize(Activity r){
        AdSize size;
        if(!metricInit){
            r.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            metricInit = true;
        }
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB)
            size = AdSize.BANNER;
        else{
            final int width = metrics.widthPixels;
            if( width >= AdSize.IAB_LEADERBOARD.getWidth())
                size = AdSize.IAB_LEADERBOARD;
            else if( width >= AdSize.IAB_BANNER.getWidth())
                size = AdSize.IAB_BANNER;
            else
                size = AdSize.BANNER;
        }
        return  size;
    }
    public static class Action{
        public static final int ALL = 0;
        public static final int CONTINIUE = 1;
        public static final int RANDOM = 2;
    }
    public static class MODE{

        public static final int START = 0;
        public static final int CONTINUE = 1;

    }
    public static boolean isMessagesInit(){
        return init;
    }

    /**
     * Rejection sampling with a time-seeded Random: each try picks x in [minX, maxX) and y in
     * [minY, maxY) and keeps the point only if its squared distance to every accepted center
     * exceeds distance squared. Example: with distance 50, a point 30 and 40 away gives 2500 <=
     * 2500 and is rejected. maxX must exceed minX and maxY minY, or nextInt throws. The loop has
     * no attempt limit and returns only once count cells are accepted.
     */
    public static RBCell[] getCells(int minX, int minY, int maxX, int maxY, int radius, int distance, int count){
        Random r = new Random(System.currentTimeMillis());
        ArrayList<RBCell> cells= new ArrayList<RBCell>(); 
        int mX = maxX - minX;
        int mY = maxY - minY;
        while (count > 0){
            int x= r.nextInt(mX);
            int y = r.nextInt(mY);
            boolean notCollided = true;
            x = x + minX;
            y = y + minY;
            for(RBCell c: cells)
                if (((c.x - x)*(c.x - x) + (c.y - y)*(c.y - y)) <= distance*distance) {
                    notCollided = false;
                    break;
                }
            if(notCollided){
                cells.add(new RBCell(x, y, radius));
                count--;
            }
        }
        final RBCell[] res = new RBCell[cells.size()];
        return cells.toArray(res);
    }

}
