/*
 * Plays CountActivity. answer() counts the apple cells while the 36-cell grid shows, then waits
 * for the answer buttons. It taps the button whose text equals that count, or for a wrong answer
 * the first button whose text differs. The tests play a level-2 minute, thirty level-3 rounds, and
 * check that a recycled grid cell is redrawn correctly.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountActivityTest {
    private static final int[] ANSWERS = {R.id.btA1, R.id.btA2, R.id.btA3, R.id.btA4};

    /** Counts the apples while the grid shows, then taps the answer with that count or another. */
    private static void answer(CountActivity a, boolean right) throws InterruptedException {
        GridView grid = a.findViewById(R.id.grCount);
        int apples = 0;
        // Counting has to happen now, because the grid is hidden once the answer buttons appear.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ((Integer) grid.getAdapter().getItem(i) == R.drawable.apple) apples++;
        }
        // Checked on every round, so level 3's larger counts must still fit the 36 cells.
        assertEquals(36, grid.getAdapter().getCount());
        Play.waitFor(() -> a.findViewById(R.id.btA1).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        for (int id : ANSWERS) {
            Button b = a.findViewById(id);
            // Comparing the match with right picks the matching button for a right answer and the
            // first other button for a wrong one. If no button meets the test, nothing is tapped.
            if (b.getText().toString().equals(String.valueOf(apples)) == right) {
                b.performClick();
                return;
            }
        }
    }

    /** Level 2: six right and one wrong in the minute score 5.7, a bronze cup. */
    @Test
    public void countsApplesForAMinute() throws Exception {
        DataBaseHelper db = Play.database("count");
        CountActivity a = Play.start(CountActivity.class, "2");
        assertEquals("Master", Play.text(a, R.id.txtVong));

        answer(a, false);
        assertEquals("1", Play.text(a, R.id.txtSai));
        for (int i = 0; i < 6; i++) answer(a, true);
        assertEquals("6", Play.text(a, R.id.txtDung));
        // Seven answers were given and Round 8 shows, so the round label is one more than the
        // answers given.
        assertEquals("Round 8", Play.text(a, R.id.tvRound));

        Play.idle(60_000);
        assertEquals(a.getString(R.string.button_dong), Play.resultCup());
        assertEquals(1, db.getCupByName("count"));
        // The level stays at 2 after the bronze round.
        assertEquals(2, db.getLeverByName("count"));
    }

    /** Level 3: the later, larger counts still fit the 36 cells (answer checks the board). */
    @Test
    public void geniusCountsStayOnTheBoard() throws Exception {
        Play.database("count");
        CountActivity a = Play.start(CountActivity.class, "3");
        // Thirty right rounds carry the counts well past the early sizes; each call checks the
        // board again.
        for (int i = 0; i < 30; i++) answer(a, true);
    }

    /** An empty cell drawn in a view that showed an apple shows no apple. */
    @Test
    public void recycledAppleCellDrawsAnEmptyCellEmpty() throws Exception {
        Play.database("count");
        CountActivity a = Play.start(CountActivity.class, "1");
        GridView grid = a.findViewById(R.id.grCount);
        int apple = 0, empty = 0;
        while ((Integer) grid.getAdapter().getItem(apple) != R.drawable.apple) apple++;
        while ((Integer) grid.getAdapter().getItem(empty) != 0) empty++;
        // Builds a fresh view for an apple cell, with no view to reuse.
        View cell = grid.getAdapter().getView(apple, null, grid);
        ImageView image = cell.findViewById(R.id.imageView4);
        // Waits until the apple picture is actually in the cell.
        Play.waitFor(() -> image.getDrawable() != null);
        // Passes the apple cell as the view to reuse, so the adapter must redraw it for an empty
        // cell.
        grid.getAdapter().getView(empty, cell, grid);
        // Lets any work posted for the earlier apple run, so a late apple cannot reappear after
        // the check.
        Play.idle(1000);
        assertNull(image.getDrawable());
    }
}
