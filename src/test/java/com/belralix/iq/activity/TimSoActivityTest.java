/*
 * Plays the find-the-number game at level 2. The helper reads every cell's number while the grid
 * shows them, then waits for the question to appear over the blanked grid. It taps the cell
 * holding the asked number, or the next cell to answer wrong. The test checks the round label, the
 * fifteen cells, the right and wrong counters, and the gold cup and level stored under timso.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimSoActivityTest {

    /** Remembers the cells while they show, then taps the asked number's cell or a neighbour. */
    private static void answer(TimSoActivity a, boolean right) throws InterruptedException {
        GridView grid = a.findViewById(R.id.gvTimSo);
        TextView question = a.findViewById(R.id.txtCauHoi);
        // The grid shows its numbers while the question is hidden, so the adapter's items are read
        // in that phase.
        Play.waitFor(() -> question.getVisibility() == View.INVISIBLE && grid.getChildCount() > 0);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) seen.add((String) grid.getAdapter().getItem(i));
        Play.waitFor(() -> question.getVisibility() == View.VISIBLE);
        assertTrue(grid.isEnabled());
        // Once the question shows, the cells are blank, so the answer has to come from the numbers
        // seen earlier.
        assertEquals("", ((TextView) grid.getChildAt(0)).getText().toString());
        // Strips the question's fixed prefix to get the asked number, e.g. "Find the number 7"
        // gives "7", then finds its index among the remembered cells.
        int cell = seen.indexOf(question.getText().toString().replace("Find the number ", ""));
        // The neighbour wraps round: with 15 cells, a wrong answer for cell 14 taps cell 0.
        if (!right) cell = (cell + 1) % seen.size();
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
    }

    /** Level 2, fifteen cells: eight right of ten earn a gold cup. */
    @Test
    public void findsTheNumberTenTimes() throws Exception {
        DataBaseHelper db = Play.database("timso");
        TimSoActivity a = Play.start(TimSoActivity.class, "2");
        assertEquals("Master", Play.text(a, R.id.tvVong));
        assertEquals(15, ((GridView) a.findViewById(R.id.gvTimSo)).getAdapter().getCount());

        answer(a, false);
        assertEquals("1", Play.text(a, R.id.tvSai));
        // Nine more questions, only the fifth (i == 4) wrong: 2 wrong and 8 right of ten in all.
        for (int i = 0; i < 9; i++) answer(a, i != 4);
        assertEquals("8", Play.text(a, R.id.tvDung));

        assertEquals(a.getString(R.string.button_vang), Play.resultCup());
        assertEquals(3, db.getCupByName("timso"));
        assertEquals(2, db.getLeverByName("timso"));
    }
}
