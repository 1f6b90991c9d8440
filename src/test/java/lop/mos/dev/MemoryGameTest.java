/*
 * Drives the CBFrameActivity memory game: a 2 s countdown, balls shown one at a time for SHOW_TIME
 * each, then taps in the shown order. A cleared level adds a ball and a score. A wrong tap shows
 * all balls and costs an attempt and a ball, down to MINIMUM_BALLS, and losing the last attempt
 * leads to a summary and TrainingResultActivity. Also checks generator draws and bitmap resizing.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import lop.mos.dev.cb.CBCell;
import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.cb.CBNumGenerator;
import lop.mos.dev.cb.CBUtils;

public class MemoryGameTest extends Screens {

    @Test
    public void countdownThenBallsOneByOneThenTapsInShownOrderClearTheLevel() throws Exception {
        CBFrameActivity game = start(CBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        assertEquals("Level: 1 Attempts left: 3", text(game, R.id.btn_Next));
        assertFalse(game.findViewById(R.id.btn_Next).isEnabled());
        assertEquals(2, get(game.board, "timeSeconds"));
        idle(2000);
        // The countdown has reached 0, and one more second passes before the first ball is shown.
        assertEquals(0, get(game.board, "timeSeconds"));

        idle(1000);
        CBCell[] cells = (CBCell[]) get(game, "cells");
        assertEquals(3, cells.length);
        assertEquals(0, get(game.board, "currentBall"));
        idle(CBFrameActivity.SHOW_TIME);
        assertEquals(1, get(game.board, "currentBall"));
        // By now all three balls have been shown, so taps are accepted.
        idle(2 * CBFrameActivity.SHOW_TIME);

        for (CBCell cell : cells) {
            tapCell(game, cell);
            assertTrue(cell.isVisible());
            assertFalse(cell.isFailed());
        }
        assertEquals("Next level   ( Attempts left: 3 )", text(game, R.id.btn_Next));
        assertTrue(game.findViewById(R.id.btn_Next).isEnabled());
        // Three balls at level 1 score 3, since three to the power of balls less two is 3.
        assertEquals(3, get(game, "totalScore"));

        click(game, R.id.btn_Next);
        assertEquals("Level: 2 Attempts left: 3", text(game, R.id.btn_Next));
        assertEquals(4, showBalls(game).length);
    }

    @Test
    public void wrongTapFailsTheLevelAndCostsAnAttemptAndABallDownToTwo() throws Exception {
        CBFrameActivity game = start(CBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        CBCell[] cells = showBalls(game);
        tapCell(game, cells[1]);
        assertTrue(cells[1].isFailed());
        for (CBCell cell : cells) {
            assertTrue(cell.isVisible());
        }
        assertEquals("Continue  ( Attempts left: 2 )", text(game, R.id.btn_Next));
        // A wrong tap at level 1 drops balls from 3 to 2, and further taps in the failed level
        // change nothing.
        assertEquals(2, game.balls);

        tapCell(game, cells[0]);
        assertFalse(cells[0].isFailed());
        assertEquals("Continue  ( Attempts left: 2 )", text(game, R.id.btn_Next));

        click(game, R.id.btn_Next);
        // Continuing after a failure shows level 0 with one attempt gone.
        assertEquals("Level: 0 Attempts left: 2", text(game, R.id.btn_Next));
        tapCell(game, showBalls(game)[1]);
        // Another failure cannot take balls below MINIMUM_BALLS.
        assertEquals(CBFrameActivity.MINIMUM_BALLS, game.balls);

        click(game, R.id.btn_Next);
        tapCell(game, showBalls(game)[1]);
        assertEquals("Summary  ( Attempts left: 0 )", text(game, R.id.btn_Next));
        click(game, R.id.btn_Next);
        Intent result = next(game);
        assertEquals(TrainingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(CBFrameActivity.GAME_NAME, result.getStringExtra(TrainingResultActivity.GAME_ID));
        // No level was cleared, so the reported score is 0.0 and the game finishes.
        assertEquals(0.0, result.getDoubleExtra(TrainingResultActivity.SCORE, -1), 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void levelScoreIsThreeToTheBallsLessTwoLessARepeatedLevelAndASlowOne() throws Exception {
        CBFrameActivity game = start(CBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        for (CBCell cell : showBalls(game)) {
            tapCell(game, cell);
        }
        assertEquals(3, get(game, "totalScore"));

        click(game, R.id.btn_Next);
        // Failing level 2 sends the next level back to three balls, so the following clear counts
        // as a repeat.
        tapCell(game, showBalls(game)[1]);
        click(game, R.id.btn_Next);
        for (CBCell cell : showBalls(game)) {
            tapCell(game, cell);
        }
        // three balls a second time: 3 less 20%, truncated
        assertEquals(5, get(game, "totalScore"));

        click(game, R.id.btn_Next);
        CBCell[] cells = showBalls(game);
        // Waiting 5 s before tapping four balls makes the level slow, so 5.85 becomes 5 and the
        // total goes from 5 to 10.
        idle(5000);
        for (CBCell cell : cells) {
            tapCell(game, cell);
        }
        // four balls, more than twice 500 ms a ball: 65% of 9, truncated into the int total
        assertEquals(10, get(game, "totalScore"));
    }

    @Test
    public void coloursAreDrawnAfreshWithinOneMillisecond() {
        // Generators made within one millisecond must still give more than one distinct draw.
        assertTrue(distinctDraws(() -> new CBNumGenerator(0, 8).shufle(3)) > 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBallAlreadyAtItsSizeKeepsAUsableBitmap() {
        Bitmap ball = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.blue);
        // Resizing to the bitmap's own size must still return a bitmap that is not recycled.
        assertFalse(CBUtils.resizeBitmap(ball, ball.getWidth(), ball.getHeight()).isRecycled());
    }
}
