/*
 * Follows whole rounds from the main menu. The memory, arithmetic and concentration games run in
 * that order, each behind a MathHowToActivity screen that carries the mode and that test's texts,
 * and the last game opens ResultActivity. Classic gives three attempts per game and blitz gives
 * one. Each losing run saves its score, and the result's btn_all starts the round again from the
 * memory game.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

import lop.mos.dev.cb.CBFrameActivity;
import lop.mos.dev.rb.RBFrameActivity;

public class RoundTest extends Screens {

    /**
     * Checks the how-to extras shared by every step of a round: target class, mode, how-to text
     * and heading.
     */
    private static void assertHowTo(Intent intent, Class<?> game, int mode, int howTo, int heading) {
        assertEquals(MathHowToActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(game.getName(), intent.getStringExtra(MathHowToActivity.ACTIVITY_TO_START));
        assertEquals(mode, intent.getIntExtra(MathHowToActivity.MODE, -1));
        assertEquals(howTo, intent.getIntExtra(MathHowToActivity.HOWTO_TEXT, 0));
        assertEquals(heading, intent.getIntExtra(MathHowToActivity.TEST_NUMBER_TEXT, 0));
    }

    private static Intent menuButton(int id) {
        // An empty intent is enough to start the menu.
        MainActivity menu = start(MainActivity.class, new Intent());
        click(menu, id);
        return next(menu);
    }

    @Test
    public void classicRoundRunsTheThreeTestsThenShowsAndSavesTheBrainAge() throws Exception {
        CBFrameActivity memory = (CBFrameActivity) follow(menuButton(R.id.btn_classic));
        assertEquals("Level: 1 Attempts left: 3", text(memory, R.id.btn_Next));
        loseMemory(memory, 3);
        // Losing all three attempts saves 0.0 under the memory game's name before the next how-to
        // opens.
        assertEquals(0.0, settings().scores.get(CBFrameActivity.GAME_NAME), 0);
        Intent howTo = next(memory);
        assertHowTo(howTo, MathActivity.class, MathHowToActivity.MODE_CLASSIC, R.string.howtoMath, R.string.test_mh);

        MathActivity math = (MathActivity) follow(howTo);
        answer(math, false);
        click(math, R.id.btnNext);
        // Failing at level 1 saves 1.0 for arithmetic.
        assertEquals(1.0, settings().scores.get(MathActivity.GAME_NAME), 0);
        howTo = next(math);
        assertHowTo(howTo, RBFrameActivity.class, MathHowToActivity.MODE_CLASSIC, R.string.howto_num, R.string.test_cb);
        // The concentration how-to, like the menu's, asks for ORIENTATION true.
        assertTrue(howTo.getBooleanExtra(MathHowToActivity.ORIENTATION, false));

        RBFrameActivity concentration = (RBFrameActivity) follow(howTo);
        loseConcentration(concentration, 3);
        assertEquals(0.0, settings().scores.get(RBFrameActivity.GAME_NAME), 0);
        Intent result = next(concentration);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ResultActivity screen = start(ResultActivity.class, result);
        assertEquals("Memory: 120.0", text(screen, R.id.restest1));
        assertEquals("Concentration: 120.0", text(screen, R.id.restest2));
        assertEquals("Arithmetics: 54.0", text(screen, R.id.restest3));
        // Memory and concentration at 0 both give 120.0 and arithmetic at 1.0 gives 54.0; (120 +
        // 120 + 54) / 3 = 98.0, which becomes the only progress entry.
        assertEquals("Your brain age: 98.0", text(screen, R.id.resultTextHint));
        assertEquals(Arrays.asList(98.0), settings().getProgressScore());

        click(screen, R.id.btn_all);
        // btn_all restarts with the same extras as the menu's classic button.
        assertHowTo(next(screen), CBFrameActivity.class, MathHowToActivity.MODE_CLASSIC, R.string.howtoCB, R.string.test_cb);
    }

    @Test
    public void blitzRoundGivesOneAttemptPerGameAndTheBlitzTexts() throws Exception {
        CBFrameActivity memory = (CBFrameActivity) follow(menuButton(R.id.btn_blitz));
        // Blitz gives one attempt per game.
        assertEquals("Level: 1 Attempts left: 1", text(memory, R.id.btn_Next));
        loseMemory(memory, 1);
        Intent howTo = next(memory);
        assertHowTo(howTo, MathActivity.class, MathHowToActivity.MODE_BLITZ, R.string.howtoMath, R.string.blitz);

        MathActivity math = (MathActivity) follow(howTo);
        answer(math, false);
        click(math, R.id.btnNext);
        howTo = next(math);
        // Blitz keeps the shared math how-to text but uses the blitz concentration text, and uses
        // blitz as the heading throughout.
        assertHowTo(howTo, RBFrameActivity.class, MathHowToActivity.MODE_BLITZ, R.string.blitzhowto_num, R.string.blitz);

        RBFrameActivity concentration = (RBFrameActivity) follow(howTo);
        loseConcentration(concentration, 1);
        ResultActivity screen = start(ResultActivity.class, next(concentration));
        click(screen, R.id.btn_all);
        assertHowTo(next(screen), CBFrameActivity.class, MathHowToActivity.MODE_BLITZ, R.string.blitzhowtoCB, R.string.blitz);
    }
}
