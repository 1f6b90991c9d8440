/*
 * Checks what the memory game reports to the settings service: each submitted level adds only the
 * play time since the previous submit, and only the highest score and play-time tiers reached are
 * recorded.
 */
package lop.mos.dev.cb;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import lop.mos.dev.MathHowToActivity;
import lop.mos.dev.Screens;

public class GameActivityTest extends Screens {

    @Test
    public void eachLevelAddsOnlyThePlayTimeSinceThePreviousOne() {
        CBFrameActivity game = start(CBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        for (int i = 0; i < 3; i++) {
            // Each idle moves the instrumented clock 10 s ahead before the next submit.
            idle(10000);
            game.submitTotalScore(0);
        }
        // three levels 10 s apart: 30 s of play, not 10 + 20 + 30
        assertEquals(30000, settings().addTotalTime(0), 100);
    }

    @Test
    public void onlyTheHighestScoreAndPlayTimeTierReachedIsAwarded() {
        CBFrameActivity game = start(CBFrameActivity.class, MathHowToActivity.MODE_TRAINING);
        settings().addTotalScore(599);
        // Puts both totals just below a tier: 599 plus the 2 submitted points, and 30 minutes plus
        // the 1 s idled.
        settings().addTotalTime(1000 * 60 * 30);
        idle(1000);
        game.submitTotalScore(2);
        assertEquals(Arrays.asList("202", "301"), settings().getAchieved());
    }
}
