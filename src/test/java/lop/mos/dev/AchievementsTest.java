/*
 * Checks achievements end to end. A streak of right answers in classic arithmetic shows a banner
 * and saves an id. addAchievement reports a name only the first time. The achievements read from
 * data.xml carry names in a fixed id order.
 */
package lop.mos.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AchievementsTest extends Screens {

    @Test
    public void threeRightAnswersInARowShowAndKeepTheAchievementNamedInDataXml() {
        MathActivity game = start(MathActivity.class, MathHowToActivity.MODE_CLASSIC);
        for (int i = 0; i < 3; i++) {
            answer(game, true);
            click(game, R.id.btnNext);
        }
        TextView banner = (TextView) game.findViewById(R.id.achiText);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getText().toString().contains("Achievement reached!"));
        assertTrue(banner.getText().toString().contains("Counter"));
        // Three right answers save only id 10, whose name is Counter.
        assertEquals(Arrays.asList("10"), settings().getAchieved());
    }

    @Test
    public void anAchievementIsNewOnceThenNull() {
        assertEquals("Counter", settings().addAchievement("10"));
        // A second award of the same id returns null and adds no duplicate to the saved list.
        assertNull(settings().addAchievement("10"));
        assertEquals("Young at heart", settings().addAchievement("400"));
        assertEquals(Arrays.asList("10", "400"), settings().getAchieved());
    }

    @Test
    public void dataXmlNamesEveryAwardedIdInIdOrder() {
        List<String> ids = new ArrayList<String>();
        for (Achievement achievement : Utils.getAllAchievements()) {
            ids.add(achievement.getId());
            assertTrue(achievement.getName().length() > 0);
        }
        // The list must match exactly, so any added, missing or reordered entry in data.xml fails
        // here.
        assertEquals(Arrays.asList("0", "1", "2", "10", "11", "12", "100", "101", "102", "200", "201", "202", "203",
                "300", "301", "302", "303", "400", "401", "402", "403", "404"), ids);
    }
}
