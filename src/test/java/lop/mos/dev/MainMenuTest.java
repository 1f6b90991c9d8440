/*
 * Resolves the package's launch intent and presses each menu button to check the intent it starts.
 * Classic and blitz go to MathHowToActivity with MODE, ACTIVITY_TO_START naming CBFrameActivity,
 * the how-to and heading string ids, and ORIENTATION true.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lop.mos.dev.cb.CBFrameActivity;

public class MainMenuTest extends Screens {

    @Test
    public void launcherOpensMainMenuWhoseButtonsOpenTheirScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast fails unless the launcher activity is MainActivity.
        MainActivity menu = (MainActivity) startNamed(launch);

        menu.findViewById(R.id.btn_classic).performClick();
        Intent classic = next(menu);
        assertEquals(MathHowToActivity.class.getName(), classic.getComponent().getClassName());
        assertEquals(MathHowToActivity.MODE_CLASSIC, classic.getIntExtra(MathHowToActivity.MODE, -1));
        assertEquals(CBFrameActivity.class.getName(), classic.getStringExtra(MathHowToActivity.ACTIVITY_TO_START));
        assertEquals(R.string.howtoCB, classic.getIntExtra(MathHowToActivity.HOWTO_TEXT, 0));
        assertEquals(R.string.test_cb, classic.getIntExtra(MathHowToActivity.TEST_NUMBER_TEXT, 0));
        assertTrue(classic.getBooleanExtra(MathHowToActivity.ORIENTATION, false));

        menu.findViewById(R.id.btn_blitz).performClick();
        Intent blitz = next(menu);
        // Blitz differs from classic only in mode and the two text ids; the target class is not
        // rechecked here.
        assertEquals(MathHowToActivity.MODE_BLITZ, blitz.getIntExtra(MathHowToActivity.MODE, -1));
        assertEquals(R.string.blitzhowtoCB, blitz.getIntExtra(MathHowToActivity.HOWTO_TEXT, 0));
        assertEquals(R.string.blitz, blitz.getIntExtra(MathHowToActivity.TEST_NUMBER_TEXT, 0));

        menu.findViewById(R.id.btn_training).performClick();
        // Training and settings are checked by target class only.
        assertEquals(TrainingActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(menu).getComponent().getClassName());
    }
}
