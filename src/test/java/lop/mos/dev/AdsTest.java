/*
 * Checks that DefaultActivity.onContentChanged puts a single AdView into a screen's adLayout. Once
 * ads are removed in settings, a newly started screen leaves that layout empty.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import lop.mos.dev.cb.CBFrameActivity;

public class AdsTest extends Screens {

    @Test
    public void aScreensAdLayoutGetsABannerUnlessAdsAreRemoved() {
        LinearLayout ads = (LinearLayout) start(CBFrameActivity.class, 1).findViewById(R.id.adLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // Only screens started after this call see the flag.
        settings().setRemoveAds(true);
        ads = (LinearLayout) start(CBFrameActivity.class, 1).findViewById(R.id.adLayout);
        assertEquals(0, ads.getChildCount());
    }
}
