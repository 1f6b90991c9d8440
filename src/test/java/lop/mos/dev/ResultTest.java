/*
 * Checks ResultActivity and its chart. The three game scores are saved under Collored, Rotator and
 * IQ before the screen opens in classic mode, which shows one age per game and their mean and
 * appends that mean to the progress history. The chart draws each saved age. Also checks the rate
 * button and how the history picks its best value.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

public class ResultTest extends Screens {

    /**
     * Scores are saved before start, since the screen is checked straight after it is created.
     */
    private static ResultActivity result(double memory, double concentration, double arithmetic) {
        settings().saveScore("Collored", memory);
        settings().saveScore("Rotator", concentration);
        settings().saveScore("IQ", arithmetic);
        return start(ResultActivity.class, MathHowToActivity.MODE_CLASSIC);
    }

    private static ShadowCanvas draw(View chart) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas canvas) {
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            res.add(canvas.getDrawnTextEvent(i).text);
        }
        return res;
    }

    @Test
    public void eachAgeFollowsItsFormulaCappedAt120AndTheirMeanIsTheBrainAge() {
        ResultActivity screen = result(0, 100, 100);
        assertEquals("Memory: 120.0", text(screen, R.id.restest1));
        assertEquals("Concentration: 16.2", text(screen, R.id.restest2));
        assertEquals("Arithmetics: 7.04", text(screen, R.id.restest3));
        // The mean of 120, 16.2 and 7.04 is 143.24 / 3 = 47.746..., shown as 47.74, so the extra
        // digits are dropped rather than rounded.
        assertEquals("Your brain age: 47.74", text(screen, R.id.resultTextHint));
    }

    @Test
    public void chartDrawsEverySavedBrainAgeAsALine() {
        settings().addProgressScore(40);
        settings().addProgressScore(30);
        ResultActivity screen = result(100, 100, 100);
        // The new age 18.54 follows the two ages added before start.
        assertEquals(Arrays.asList(40.0, 30.0, 18.54), settings().getProgressScore());

        ShadowCanvas canvas = draw(screen.findViewById(R.id.chart));
        List<String> texts = texts(canvas);
        assertTrue(texts.containsAll(Arrays.asList("Brain Age", "Time", "20", "100", "1", "3")));
        assertFalse(texts.contains("Not enough information yet!"));
        int red = screen.getResources().getColor(R.color.color_red);
        assertEquals(red, canvas.getDrawnPathPaint(0).getColor());
        // Three saved ages give three circles, and with 40, then 30, then 18.54, each point lies
        // right of and below the one before.
        assertEquals(3, canvas.getCirclePaintHistoryCount());
        for (int i = 1; i < 3; i++) {
            assertEquals(red, canvas.getDrawnCircle(i).paint.getColor());
            assertTrue(canvas.getDrawnCircle(i).centerX > canvas.getDrawnCircle(i - 1).centerX);
            // a lower age is drawn lower
            assertTrue(canvas.getDrawnCircle(i).centerY > canvas.getDrawnCircle(i - 1).centerY);
        }
    }

    @Test
    public void chartWithNoSavedAgeShowsTheNoDataMessage() {
        // A chart built straight from the application context, with no saved ages, shows the
        // no-data text and no points.
        ShadowCanvas canvas = draw(new XYLineChart(RuntimeEnvironment.getApplication()));
        assertTrue(texts(canvas).contains("Not enough information yet!"));
        assertEquals(0, canvas.getCirclePaintHistoryCount());
    }

    @Test
    public void rateOpensTheStoreListing() {
        ResultActivity screen = result(100, 100, 100);
        click(screen, R.id.btnRate);
        Intent rate = next(screen);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link uses the app's package name.
        assertEquals("market://details?id=lop.mos.dev", rate.getDataString());
    }

    @Test
    public void progressHistoryKeepsOrderAndTellsTheLowestAsTheBest() {
        // With no history, the best is 120.
        assertEquals(120, settings().getBestScore());
        assertTrue(settings().addProgressScore(30));
        assertTrue(settings().addProgressScore(18.9));
        // addProgressScore returns true only when the new value is below every earlier one; 45.5
        // is not.
        assertFalse(settings().addProgressScore(45.5));
        assertEquals(Arrays.asList(30.0, 18.9, 45.5), settings().getProgressScore());
        // The best is the lowest value, 18.9, returned as the int 18.
        assertEquals(18, settings().getBestScore());
    }
}
