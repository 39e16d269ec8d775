/*
 * Plays the number-summing game at level 2 through Play's helpers. It reads the numbers shown in
 * llContent and types either their sum or a wrong sum into the answer box. It then checks the
 * toast, the cleared box, and the bronze cup and level stored once the round ends on a timeout.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SumNumberActivityTest {

    /** Adds up the numbers moving about once all of them are there. */
    private static int sum(SumNumberActivity a, int count) throws InterruptedException {
        ViewGroup field = a.findViewById(R.id.llContent);
        // Waits until the field holds exactly count views, so the sum covers every number of this
        // question.
        Play.waitFor(() -> field.getChildCount() == count);
        int sum = 0;
        for (int i = 0; i < count; i++) {
            int n = Integer.parseInt(((TextView) field.getChildAt(i)).getText().toString());
            // Each number shown must be below 50.
            assertTrue(n < 50);
            sum += n;
        }
        return sum;
    }

    /** Level 2: three right and one wrong score 2.9, a bronze cup, once a question times out. */
    @Test
    public void playsUntilAQuestionTimesOut() throws Exception {
        DataBaseHelper db = Play.database("SumNumber");
        SumNumberActivity a = Play.start(SumNumberActivity.class, "2");

        int s = sum(a, 2);
        // An empty answer comes first. The next wrong answer, s + 1, must bring up a toast showing
        // the right sum s.
        Play.type(a, "", R.id.btOk);
        Play.type(a, String.valueOf(s + 1), R.id.btOk);
        assertEquals(String.valueOf(s), ShadowToast.getTextOfLatestToast());
        // After the wrong answer the count does not grow: the next question again has two numbers,
        // then three and four, each answered right.
        for (int balls = 2; balls <= 4; balls++) {
            Play.type(a, String.valueOf(sum(a, balls)), R.id.btOk);
        }
        sum(a, 5);
        // The answer box is empty when the five-number question appears.
        assertEquals("", Play.text(a, R.id.editText2));

        // Letting 30 seconds pass with no answer times the question out and ends the round.
        Play.idle(30_000);
        assertEquals(a.getString(R.string.button_dong), Play.resultCup());
        assertEquals(1, db.getCupByName("SumNumber"));
        assertEquals(2, db.getLeverByName("SumNumber"));
    }
}
