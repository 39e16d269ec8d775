/*
 * Plays AwakeActivity on its 5×5 grid. Each round marks won+1 squares yellow, then turns them
 * plain after 1.5 s. The first test taps every yellow square for a right round, and once taps a
 * plain square for a wrong one, at level 2. The second test passes rows of scores to assertCups
 * and ends the time with timeUp.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AwakeActivityTest {

    @Test
    public void masterRoundOfYellowSquaresEndsWithBronzeCup() throws Exception {
        AwakeActivity a = start(AwakeActivity.class, "2").get();
        GridView grid = a.findViewById(R.id.grAwake);
        assertEquals(25, grid.getAdapter().getCount());
        int wrong = 0;
        for (int won = 0; won < 4; ) {
            List<Integer> yellow = new ArrayList<>();
            // Collects the yellow positions before they turn plain, since the taps afterwards must
            // be made from memory.
            for (int i = 0; i < 25; i++) if ((Integer) grid.getAdapter().getItem(i) == R.drawable.ovuong2) yellow.add(i);
            assertEquals(won + 1, yellow.size());
            idle(1500);
            assertEquals(R.drawable.ovuong, grid.getAdapter().getItem(yellow.get(0)));
            // The single wrong tap happens in the second round. won does not advance, so the same
            // two-square round size comes back next.
            if (won == 1 && wrong == 0) {
                int plain = 0;
                while (yellow.contains(plain)) plain++;
                shadowOf(grid).performItemClick(plain);
                assertEquals("" + ++wrong, text(a, R.id.txtSai));
            } else {
                for (int i : yellow) shadowOf(grid).performItemClick(i);
                assertEquals("" + ++won, text(a, R.id.txtDung));
            }
            // Taps in the half second before the next round do not count.
            assertFalse(grid.isEnabled());
            idle(500);
            assertTrue(grid.isEnabled());
        }
        // 4 right rounds less 0.2 for the wrong one: 3.8.
        idle(100000);
        assertEquals(a.getString(R.string.button_dong), resultCup());
        assertEquals(1, cup("awake"));
        // The level is still 2 after the round ends.
        assertEquals(2, level("awake"));
    }

    @Test
    public void cupFollowsScoreLessAFifthPerWrong() throws Exception {
        AwakeActivity a = start(AwakeActivity.class, "1").get();
        // Rows pair values for numberTrue and numberFalse with a cup. Read that way, 6 right and 4
        // wrong give 6 − 0.8 = 5.2 and cup 2, while 6 right and 5 wrong give 5.0 and only cup 1.
        assertCups(a, "awake", "numberTrue", "numberFalse", new int[][]{
                {3, 1, 0}, {3, 0, 1}, {6, 5, 1}, {6, 4, 2}, {10, 0, 2}, {11, 4, 3}}, timeUp(a, "timerFull"));
    }
}
