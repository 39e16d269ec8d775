/*
 * Tests the farm game, where pictures appear in a grid one by one and the player then taps buttons
 * in the same order. Picture resource ids are used as button view ids, so the sequence read from
 * the grid adapter gives the buttons to tap. The test wins three rounds, makes one wrong tap in a
 * round after the first, and then lets the clock run out. It checks the bronze cup, then checks
 * the cup for set counts of right and wrong rounds.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnTheFarmActivityTest {

    @Test
    public void roundOfRightAndWrongPicksEndsWithBronzeCup() throws Exception {
        OnTheFarmActivity a = start(OnTheFarmActivity.class, "1").get();
        GridView grid = a.findViewById(R.id.gridView);
        LinearLayout row1 = a.findViewById(R.id.llBut1), row2 = a.findViewById(R.id.llBut2);
        int wrong = 0;
        for (int won = 0; won < 3; ) {
            // The pictures show one by one; the buttons come with the last, still hidden.
            waitUntil(() -> row1.getChildCount() > 0);
            assertEquals(View.INVISIBLE, row1.getVisibility());
            // The sequence is copied before the wait, because after it the grid's first item reads
            // ic_ovuong.
            int[] seq = new int[grid.getAdapter().getCount()];
            for (int i = 0; i < seq.length; i++) seq[i] = (Integer) grid.getAdapter().getItem(i);
            idle(1500);
            assertEquals(View.VISIBLE, row1.getVisibility());
            assertEquals(R.drawable.ic_ovuong, grid.getAdapter().getItem(0));
            View other = null;
            // other ends up as the last button in either row whose id differs from the first
            // picture, so tapping it first is wrong.
            for (LinearLayout row : new LinearLayout[]{row1, row2})
                for (int i = 0; i < row.getChildCount(); i++)
                    if (row.getChildAt(i).getId() != seq[0]) other = row.getChildAt(i);
            // Only one wrong tap is made, never in the first round; continue reads the sequence
            // again without counting a win.
            if (wrong == 0 && won > 0 && other != null) {
                other.performClick();
                wrong++;
                assertEquals("1", text(a, R.id.txtSai));
                continue;
            }
            for (int id : seq) a.findViewById(id).performClick();
            won++;
            assertEquals("" + won, text(a, R.id.txtDung));
        }
        // Idling 70 s runs the clock to 0, and 3 right rounds give the bronze text and cup 1.
        idle(70000);
        assertEquals("0", text(a, R.id.txtTime));
        assertEquals(a.getString(R.string.button_dong), resultCup());
        assertEquals(1, cup("farm"));
    }

    @Test
    public void cupFollowsRightRounds() throws Exception {
        OnTheFarmActivity a = start(OnTheFarmActivity.class, "1").get();
        // The fields tru and fal are set. {3, 9, 1} shows that nine wrong rounds leave bronze in
        // place, so the cup follows right rounds: 2 earn none, 3 to 5 bronze, 6 and 7 silver, and
        // 8 gold.
        assertCups(a, "farm", "tru", "fal", new int[][]{
                {2, 0, 0}, {3, 9, 1}, {5, 0, 1}, {6, 0, 2}, {7, 0, 2}, {8, 0, 3}}, timeUp(a, "timer"));
    }
}
