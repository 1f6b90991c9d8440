/*
 * Drives MathActivity in training mode. The sign counts down, then is hidden while the spots stay
 * disabled. A right answer moves to the next level, and a wrong one ends the run and sends the
 * score to TrainingResultActivity. Also checks that a tap is judged by the tag on the tapped
 * spot's child, and that back asks for confirmation.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ArithmeticGameTest extends Screens {

    @Test
    public void signsLaidOutThenHiddenRightAnswerRaisesLevelWrongOneEndsTheRun() throws Exception {
        MathActivity game = start(MathActivity.class, MathHowToActivity.MODE_TRAINING);
        assertEquals("Level : 1", text(game, R.id.btnNext));
        assertEquals("3", text(game, R.id.sign));

        // After 4.5 s the countdown has ended and the sign is masked, but the spots are still
        // disabled; they accept taps only after a further 2 s.
        idle(4500);
        assertEquals(" ? ", text(game, R.id.sign));
        for (int spot : SPOTS) {
            assertFalse(game.findViewById(spot).isEnabled());
            // Each spot's first child carries an Integer tag, which the second test shows is what
            // a tap is judged by.
            assertTrue(((ViewGroup) game.findViewById(spot)).getChildAt(0).getTag() instanceof Integer);
        }
        idle(2000);
        for (int spot : SPOTS) {
            assertTrue(game.findViewById(spot).isEnabled());
        }

        answer(game, true);
        assertEquals("Next Level", text(game, R.id.btnNext));
        assertNotEquals(" ? ", text(game, R.id.sign));

        click(game, R.id.btnNext);
        assertEquals("Level : 2", text(game, R.id.btnNext));
        answer(game, false);
        assertEquals("Continue", text(game, R.id.btnNext));
        assertEquals(Color.RED, ((TextView) game.findViewById(R.id.sign)).getCurrentTextColor());

        click(game, R.id.btnNext);
        // Failing at level 2 reports 1.0, and the third test shows that failing at level 1 also
        // reports 1.0.
        Intent result = next(game);
        assertEquals(TrainingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(MathActivity.GAME_NAME, result.getStringExtra(TrainingResultActivity.GAME_ID));
        assertEquals(1.0, result.getDoubleExtra(TrainingResultActivity.SCORE, -1), 0);
    }

    @Test
    public void aTapIsJudgedBySignShownAtThatSpotNotByTheSpotsOwnSign() throws Exception {
        MathActivity game = start(MathActivity.class, MathHowToActivity.MODE_TRAINING);
        idle(6000);
        int rightSign = 0;
        int wrongSpot = 0;
        for (int spot : SPOTS) {
            if (solves(game, spot)) {
                rightSign = spot;
            } else {
                wrongSpot = spot;
            }
        }
        // Every spot's child now holds the solving spot's id, so even the wrong spot is scored
        // right.
        for (int spot : SPOTS) {
            ((ViewGroup) game.findViewById(spot)).getChildAt(0).setTag(rightSign);
        }
        click(game, wrongSpot);
        assertEquals("Next Level", text(game, R.id.btnNext));
    }

    @Test
    public void wrongAnswerAtLevelOneKeepsLevelOne() throws Exception {
        MathActivity game = start(MathActivity.class, MathHowToActivity.MODE_TRAINING);
        answer(game, false);
        click(game, R.id.btnNext);
        assertEquals(1.0, next(game).getDoubleExtra(TrainingResultActivity.SCORE, -1), 0);
    }

    @Test
    public void backAsksBeforeQuitting() {
        MathActivity game = start(MathActivity.class, MathHowToActivity.MODE_TRAINING);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(game.isFinishing());
        // The activity finishes only after the positive button is pressed and the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
    }
}
