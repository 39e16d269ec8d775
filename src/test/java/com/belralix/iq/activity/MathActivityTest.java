/*
 * Plays a one-minute round of the math game at level 2. Each answer is computed from the two
 * numbers and the sign on screen and typed on the number pad. The test then checks the silver cup
 * and the cup and level stored in the database.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MathActivityTest {

    private static int answer(MathActivity a) {
        int n1 = Integer.parseInt(Play.text(a, R.id.txtN1));
        int n2 = Integer.parseInt(Play.text(a, R.id.txtN2));
        switch (Play.text(a, R.id.txtDau).trim()) {
            case "x": return n1 * n2;
            case "+": return n1 + n2;
            case "-": return n1 - n2;
            // Any sign other than x, + or - is taken as division, using integer division.
            default: return n1 / n2;
        }
    }

    /** Level 2: eight right and one wrong in the minute score 7.6, a silver cup. */
    @Test
    public void playsAMinuteAndStoresTheCup() throws Exception {
        DataBaseHelper db = Play.database();
        MathActivity a = Play.start(MathActivity.class, "2");
        assertEquals("Master", Play.text(a, R.id.txtVong));

        // OK with nothing typed starts the game at Round 1.
        Play.type(a, "", R.id.btOk);
        assertEquals("Round 1", Play.text(a, R.id.tvRound));
        int right = answer(a);
        // One more than the right answer is wrong, and the toast shows the right answer.
        Play.type(a, String.valueOf(right + 1), R.id.btOk);
        assertEquals("1", Play.text(a, R.id.txtSai));
        assertEquals(String.valueOf(right), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 8; i++) {
            // A 9 and btX come before each answer, yet the right count still reaches 8, so the 9
            // does not spoil the typed answer.
            Play.type(a, "9", R.id.btX);
            Play.type(a, String.valueOf(answer(a)), R.id.btOk);
        }
        assertEquals("8", Play.text(a, R.id.txtDung));
        // One wrong and eight right answers make nine, so Round 10 is showing.
        assertEquals("Round 10", Play.text(a, R.id.tvRound));
        Play.idle(60_000);
        // A minute of idling runs the clock down to 0.
        assertEquals("0", Play.text(a, R.id.txtTime));
        assertEquals(a.getString(R.string.button_bac), Play.resultCup());
        assertEquals(2, db.getCupByName("math"));
        assertEquals(2, db.getLeverByName("math"));
    }
}
