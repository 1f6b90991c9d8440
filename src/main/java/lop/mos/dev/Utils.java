/*
 * Static helpers shared by the activities: banner ad setup, a random house promo banner, a screen
 * scale factor, two decimal truncation and a list of achievements read from a bundled XML file.
 * The achievement list is parsed on the first call and cached in a static field, so every later
 * call returns the same list object.
 */
package lop.mos.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.xml.sax.SAXException;

public class Utils {

    /**
     * Ad unit id that initAdView assigns to each banner it creates.
     */
    public static final String PUB_ID = "ca-app-pub-0000000000000000/0000000000";

    private static final DisplayMetrics metrics = new DisplayMetrics();

    private static boolean metricInit = false;
    private static int gcCounter= 0;

    private static final HashSet<String> keywords = new HashSet<String>();

    static {
        keywords.add("game");
        keywords.add("fun");
        keywords.add("sexy");
        keywords.add("action");
        keywords.add("social");
        keywords.add("puzzle");
    }

    /**
     * Null until the first getAllAchievements call; holds the cached list afterwards.
     */
    private static ArrayList<Achievement> achievements;
    private static AdSize adSize;

    /**
     * Returns BANNER whatever activity is passed in, without reading the adSize field.
     */
    public static AdSize getPrefferedAdSize(Activity a) {
        return AdSize.BANNER;
    }

    /**
     * Returns null when the current layout has no adLayout container; otherwise adds a banner to
     * it and requests an ad, with the emulator registered as a test device.
     */
    public static AdView initAdView(final Activity activity) {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adLayout);
        if (layout == null)
            return null;

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(PUB_ID);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .build();
        adView.loadAd(adRequest);

        return adView;
    }

    public static void initPrefferedAdSize() {
        adSize = AdSize.BANNER;
    }

    /**
     * Picks one of two promo images with a fair coin from nextBoolean and makes the whole layout
     * open the matching store listing on click.
     */
    private static void initLayout(LinearLayout layout, final Activity activity) {

        Random r = new Random();

        if (r.nextBoolean()) {
            layout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.drawable.banner1)));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo1"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            });
        } else {
            layout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.drawable.promo_banner)));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo2"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            });
        }
    }

    /* 800 x 480 => factor is 1 */
    /**
    * Get multiplyer factor which will make image adjusted to screen resolution
    */
    public static float getScreenMultFactor(Activity c, boolean orientation) {
        // Scale relative to 800 pixels: with orientation true a 1280 pixel wide display gives 1.6,
        // with false the height is used instead.
        return (float)(orientation ? c.getWindowManager().getDefaultDisplay().getWidth()
            : c.getWindowManager().getDefaultDisplay().getHeight()) / 800;
    }

    /**
     * Truncates toward zero rather than rounding: 15.219 becomes 1521.9, then 1521, then 15.21,
     * and -1.239 becomes -1.23.
     */
    public static double roundDouble(double score) {
        // Shifting the decimal digits, not multiplying in binary, keeps 0.29 from becoming 28.99...
        int iscore = (int)BigDecimal.valueOf(score).movePointRight(2).doubleValue();
        return ((double)iscore)/100D;
    }

    public static ArrayList<Achievement> getAllAchievements() {
        if(achievements != null) {
            // loaded already
            return achievements;
        }

        // The list is assigned before parsing, so if reading fails a partial or empty list is
        // cached and returned from then on.
        achievements = new ArrayList<Achievement>();
        // The name is resolved relative to the package of Utils, so the file must sit beside this
        // class in the resources.
        InputStream is = Utils.class.getResourceAsStream("data.xml");
        try {
            XmlDocument doc = new XmlDocument(is);
            is.close();

            List<Element> achievementElements = doc.getRootElement().getElements("Achievement");

            for (Element achievementElement : achievementElements) {
                // Each Achievement element is read through its name, description and id
                // attributes.
                Achievement achievement = new Achievement(achievementElement.getAtribute("name").getValue(),
                    achievementElement.getAtribute("description").getValue(), achievementElement.getAtribute("id").getValue());
                achievements.add(achievement);
            }

            Collections.sort(achievements, new Comparator<Achievement>() {

                @Override
                public int compare(Achievement a1, Achievement a2) {
                    // Ids are compared as integers, so 2 sorts before 10, which a string
                    // comparison would reverse.
                    return Integer.parseInt(a1.id) - Integer.parseInt(a2.id);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return achievements;
    }
}
