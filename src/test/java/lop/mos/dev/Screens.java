package lop.mos.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lop.mos.dev.cb.CBCell;
import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.cb.CBSoundManager;
import lop.mos.dev.cb.CBVibratorManager;
import lop.mos.dev.rb.RBCell;
import lop.mos.dev.rb.RBFrameActivity;

/**
 * Shared driving of the screens under Robolectric. The program keeps singletons in static fields,
 * which outlive a test here, so each test starts without them, as a fresh process would. The
 * program's own classes are instrumented so that their clock is Robolectric's, which idle moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", instrumentedPackages = "lop.mos.dev")
public abstract class Screens {

    @Before
    public void freshProcess() throws Exception {
        setStatic(SettingsService.class, "sInstance", null);
        setStatic(SoundManager.class, "_instance", null);
        setStatic(CBSoundManager.class, "_instance", null);
        setStatic(CBVibratorManager.class, "instance", null);
        setStatic(Utils.class, "achievements", null);
        MainActivity.myFullscreenAd = null;
    }

    protected static SettingsService settings() {
        return SettingsService.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, int mode) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(MathHowToActivity.MODE, mode));
    }

    /** Starts the activity that an intent names, with that intent. */
    protected static Activity startNamed(Intent intent) throws Exception {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Opens a how-to screen, presses its start button and opens the game that it starts. */
    protected static Activity follow(Intent howTo) throws Exception {
        MathHowToActivity screen = start(MathHowToActivity.class, howTo);
        screen.findViewById(R.id.btn_startGame).performClick();
        return startNamed(next(screen));
    }

    /** The next screen that the activity, or the application context, started. */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs the memory game's countdown and shows its balls, up to the moment taps count. */
    protected static CBCell[] showBalls(CBFrameActivity game) throws Exception {
        idle(3 * CBFrameActivity.SECOND + CBFrameActivity.SHOW_TIME * game.balls);
        return (CBCell[]) get(game, "cells");
    }

    protected static void tapCell(CBFrameActivity game, CBCell cell) {
        tap(game.board, cell.x, cell.y);
    }

    /** Fails every level of the memory game, tapping the second ball first, then ends it. */
    protected static void loseMemory(CBFrameActivity game, int attempts) throws Exception {
        for (int i = 0; i < attempts; i++) {
            tapCell(game, showBalls(game)[1]);
            click(game, R.id.btn_Next);
        }
    }

    /** Runs the concentration game until taps count: countdown, numbers, rotations. */
    protected static RBCell[] rotateNumbers(RBFrameActivity game) throws Exception {
        for (int i = 0; i < 1000 && (Integer) get(game, "currentGameState") != 3; i++) {
            idle(30);
        }
        return (RBCell[]) get(game, "cells");
    }

    /** Fails every level of the concentration game, tapping the highest number first, then ends it. */
    protected static void loseConcentration(RBFrameActivity game, int attempts) throws Exception {
        for (int i = 0; i < attempts; i++) {
            RBCell[] cells = rotateNumbers(game);
            RBCell last = cells[cells.length - 1];
            tap(game.board, last.x, last.y);
            click(game, R.id.btn_Next);
        }
    }

    /** How many different results 20 draws give, all made within the same millisecond. */
    protected static int distinctDraws(Supplier<int[]> draw) {
        Set<String> draws = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            draws.add(Arrays.toString(draw.get()));
        }
        return draws.size();
    }

    protected static final int[] SPOTS = {R.id.btnPlus, R.id.btnMinus, R.id.btnMul, R.id.btnDivide};

    /** Waits for the question marks, then taps a spot whose hidden sign is right, or wrong. */
    protected static void answer(MathActivity game, boolean right) {
        for (int i = 0; i < 100 && !game.findViewById(R.id.btnPlus).isEnabled(); i++) {
            idle(100);
        }
        game.findViewById(spot(game, right)).performClick();
    }

    /** The spot whose tagged sign makes the shown expression true, or false. */
    protected static int spot(MathActivity game, boolean right) {
        for (int spot : SPOTS) {
            int sign = (Integer) ((ViewGroup) game.findViewById(spot)).getChildAt(0).getTag();
            if (solves(game, sign) == right) {
                return spot;
            }
        }
        throw new AssertionError("no such spot");
    }

    /** Whether the sign of that button id makes the shown expression "left ? right = result" true. */
    protected static boolean solves(MathActivity game, int sign) {
        int l = Integer.parseInt(text(game, R.id.left).trim());
        String[] rest = text(game, R.id.right).split(" = ");
        int r = Integer.parseInt(rest[0].trim());
        int res = Integer.parseInt(rest[1].trim());
        if (sign == R.id.btnPlus) {
            return l + r == res;
        } else if (sign == R.id.btnMinus) {
            return l - r == res;
        } else if (sign == R.id.btnMul) {
            return l * r == res;
        }
        return r != 0 && res == l / (double) r;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
