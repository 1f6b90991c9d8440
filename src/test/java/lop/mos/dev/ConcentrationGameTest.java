/*
 * Drives the RBFrameActivity number game. After a countdown the numbered cells appear and pairs
 * swap places, and the player must tap them in ascending order. Clearing a level adds a time-based
 * score, while a wrong tap costs an attempt and a level, never going below 0, and the run ends
 * with a summary. Fields such as cells, levelStartTime and totalScore are read by name through
 * get.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

import lop.mos.dev.rb.RBCell;
import lop.mos.dev.rb.RBFrameActivity;
import lop.mos.dev.rb.RBNumGenerator;

public class ConcentrationGameTest extends Screens {

    /** Taps the numbers in ascending order, the last one millis after taps began to count. */
    private static void tapAscending(RBFrameActivity game, RBCell[] cells, long millis) throws Exception {
        // Waits until millis after levelStartTime on the shadow clock, then taps every cell; for
        // example, with millis 1000 and the level started 200 ms ago, it idles 800 ms first.
        idle((Long) get(game, "levelStartTime") + millis - ShadowSystem.currentTimeMillis());
        RBCell[] ascending = cells.clone();
        // Sorting a clone leaves the game's own array order untouched.
        Arrays.sort(ascending, Comparator.comparingInt(RBCell::getNum));
        for (RBCell cell : ascending) {
            tap(game.board, cell.x, cell.y);
        }
    }

    @Test
    public void countdownNumbersThenAPairSwapsThenAscendingTapsClearTheLevel() throws Exception {
        RBFrameActivity game = start(RBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        // The countdown starts at 2, and the Next button stays disabled while the level is played.
        assertEquals(2, get(game.board, "timeSeconds"));
        assertFalse(game.findViewById(R.id.btn_Next).isEnabled());
        idle(3000);
        RBCell[] cells = (RBCell[]) get(game, "cells");
        assertEquals(2, cells.length);
        assertTrue(cells[0].getNum() < cells[1].getNum());
        int x0 = cells[0].x, y0 = cells[0].y, x1 = cells[1].x, y1 = cells[1].y;

        rotateNumbers(game);
        double apart = Math.hypot(x1 - x0, y1 - y0);
        // After rotateNumbers each cell must lie within a tenth of their distance from the other's
        // start, so the two have swapped places.
        assertTrue(Math.hypot(cells[0].x - x1, cells[0].y - y1) < apart / 10);
        assertTrue(Math.hypot(cells[1].x - x0, cells[1].y - y0) < apart / 10);

        tapAscending(game, cells, 1000);
        assertEquals("Next level 1  ( Attempts left: 3 )", text(game, R.id.btn_Next));
        assertTrue(game.findViewById(R.id.btn_Next).isEnabled());
        // two balls in 1000 ms: 2 + 2 * 500 / 1000
        assertEquals(3.0, (Double) get(game, "totalScore"), 1e-9);
    }

    @Test
    public void levelsScoreByTimeAndAWrongTapStepsBackALevelNotBelowZero() throws Exception {
        RBFrameActivity game = start(RBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        tapAscending(game, rotateNumbers(game), 1000);
        click(game, R.id.btn_Next);
        tapAscending(game, rotateNumbers(game), 500);
        // three balls in 500 ms: 3 + 3 * 500 / 500
        assertEquals(9.0, (Double) get(game, "totalScore"), 1e-9);
        // Two cleared levels give level 2; the 9.0 is 3 from the first level plus 6 from the
        // second.
        assertEquals(2, game.level);

        click(game, R.id.btn_Next);
        RBCell[] cells = rotateNumbers(game);
        RBCell highest = cells[cells.length - 1];
        tap(game.board, highest.x, highest.y);
        assertTrue(highest.isFailed());
        assertTrue(cells[0].isVisible());
        assertEquals("Continue  ( Attempts left: 2 )", text(game, R.id.btn_Next));
        // Tapping the highest number first fails it, keeps the lowest shown, costs an attempt and
        // drops the level from 2 to 1.
        assertEquals(1, game.level);

        click(game, R.id.btn_Next);
        loseConcentration(game, 1);
        assertEquals(0, game.level);
        RBCell[] last = rotateNumbers(game);
        tap(game.board, last[1].x, last[1].y);
        // A wrong tap at level 0 leaves it at 0 and uses the last attempt.
        assertEquals(0, game.level);
        assertEquals("Summary  ( Attempts left: 0 )", text(game, R.id.btn_Next));

        click(game, R.id.btn_Next);
        Intent result = next(game);
        assertEquals(TrainingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(RBFrameActivity.GAME_NAME, result.getStringExtra(TrainingResultActivity.GAME_ID));
        // Failed levels add nothing, so the reported score is still the 9.0 earned earlier.
        assertEquals(9.0, result.getDoubleExtra(TrainingResultActivity.SCORE, -1), 1e-9);
    }

    @Test
    public void aPairOneAboveTheOtherSwapsWhicheverOfThemTurnsFirst() throws Exception {
        boolean lowerFirst = false;
        // Which cell of the pair turns first varies between runs, so this retries up to 20 times
        // until the lower cell leads, checking the swap on every try.
        for (int i = 0; i < 20 && !lowerFirst; i++) {
            RBFrameActivity game = start(RBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
            idle(3000);
            RBCell[] cells = (RBCell[]) get(game, "cells");
            int x = game.board.getWidth() / 2, top = game.board.getHeight() / 4, bottom = 3 * top;
            cells[0].x = x;
            cells[0].y = top;
            cells[1].x = x;
            cells[1].y = bottom;
            rotateNumbers(game);
            lowerFirst = get(game, "first") == cells[1];
            assertTrue(Math.hypot(cells[0].x - x, cells[0].y - bottom) < (bottom - top) / 10);
            assertTrue(Math.hypot(cells[1].x - x, cells[1].y - top) < (bottom - top) / 10);
        }
        assertTrue(lowerFirst);
    }

    @Test
    public void numbersAreDrawnAfreshWithinOneMillisecond() {
        // Generators made within one millisecond must still give more than one distinct draw.
        assertTrue(distinctDraws(() -> new RBNumGenerator(0, 20).shufle(3)) > 1);
    }
}
