/*
 * Checks the training flow: choosing the memory game leads to its how-to screen in training mode,
 * three failed levels lead to a result screen showing an age, and its buttons restart the same
 * game or go to the main menu. A second test starts the result screen with chosen scores and
 * checks the age text for each game.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lop.mos.dev.cb.CBFrameActivity;

public class TrainingTest extends Screens {

    /**
     * Builds the result screen's intent by hand, so ages can be checked without playing a game.
     */
    private static TrainingResultActivity result(String game, double score) {
        return start(TrainingResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainingResultActivity.class)
                .putExtra(TrainingResultActivity.GAME_ID, game).putExtra(TrainingResultActivity.SCORE, score));
    }

    @Test
    public void trainingRunsOneGameThenShowsItsAgeWithTryAgainAndMainMenu() throws Exception {
        TrainingActivity training = start(TrainingActivity.class, new Intent());
        click(training, R.id.btn_train_memoty_cb);
        Intent howTo = next(training);
        // The training screen opens the how-to screen, not the game; the intent carries the game's
        // class name, its help text and the mode.
        assertEquals(CBFrameActivity.class.getName(), howTo.getStringExtra(MathHowToActivity.ACTIVITY_TO_START));
        assertEquals(R.string.howtoCB, howTo.getIntExtra(MathHowToActivity.HOWTO_TEXT, 0));
        assertEquals(MathHowToActivity.MODE_TRAINING, howTo.getIntExtra(MathHowToActivity.MODE, -1));

        CBFrameActivity game = (CBFrameActivity) follow(howTo);
        // Each of the three rounds taps a wrong ball and presses Next; after the third the game
        // starts the result screen.
        loseMemory(game, 3);
        TrainingResultActivity screen = (TrainingResultActivity) startNamed(next(game));
        // Failing every level gives the cap of 120 years.
        assertEquals("Your short-term memory age: 120.00 years", text(screen, R.id.restTraining));

        click(screen, R.id.btn_try_again);
        Intent again = next(screen);
        assertEquals(MathHowToActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(CBFrameActivity.class.getName(), again.getStringExtra(MathHowToActivity.ACTIVITY_TO_START));
        assertEquals(MathHowToActivity.MODE_TRAINING, again.getIntExtra(MathHowToActivity.MODE, -1));
        // Try again opens a new how-to screen for the same game and finishes this screen.
        assertTrue(screen.isFinishing());

        // This score only serves to reach the main-menu button.
        screen = result("IQ", 3);
        click(screen, R.id.btn_main_menu);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void eachGamesAgeFollowsItsFormulaCappedAt120() {
        // Worked ages: memory 16 gives 70.00, concentration 16 gives 35.00, concentration 1
        // reaches the cap of 120, and arithmetic 16 gives 15.21, always printed with two decimals.
        assertEquals("Your short-term memory age: 70.00 years", text(result("Collored", 16), R.id.restTraining));
        assertEquals("Your concentration age: 35.00 years", text(result("Rotator", 16), R.id.restTraining));
        assertEquals("Your concentration age: 120.00 years", text(result("Rotator", 1), R.id.restTraining));
        assertEquals("Your arithmetic age: 15.21 years", text(result("IQ", 16), R.id.restTraining));
    }
}
