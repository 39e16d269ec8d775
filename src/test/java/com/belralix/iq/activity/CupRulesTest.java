/*
 * Checks two cup grading rules: ConstUtil.getCup and TimSoActivity.tinh each take a right count
 * and a wrong count and return a cup from 0 to 3.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;

import com.belralix.iq.util.ConstUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share-of-right grading that Water Estimates (ConstUtil) and Look for a number use. */
@RunWith(RobolectricTestRunner.class)
public class CupRulesTest {

    @Test
    public void constUtilGradesByShareOfRightAnswers() {
        assertEquals(0, ConstUtil.getCup(0, 0));
        assertEquals(0, ConstUtil.getCup(3, 7));
        assertEquals(1, ConstUtil.getCup(4, 5));
        assertEquals(2, ConstUtil.getCup(1, 1));
        // 3 right and 1 wrong grade the same as 1 right and 0 wrong, while 4 right and 5 wrong
        // grade lower, so the cup does not follow the right count alone.
        assertEquals(2, ConstUtil.getCup(3, 1));
        assertEquals(3, ConstUtil.getCup(7, 2));
        assertEquals(3, ConstUtil.getCup(9, 0));
    }

    @Test
    public void lookForANumberGradesItsTenAnswers() {
        // get() creates the activity without running its lifecycle, so tinh is called on its own,
        // apart from the game's set-up.
        TimSoActivity game = Robolectric.buildActivity(TimSoActivity.class).get();
        assertEquals(0, game.tinh(0, 0));
        // Of ten answers, 2 right give no cup, 4 give 1, 5 and 7 give 2, and 8 give 3.
        assertEquals(0, game.tinh(2, 8));
        assertEquals(1, game.tinh(4, 6));
        assertEquals(2, game.tinh(5, 5));
        assertEquals(2, game.tinh(7, 3));
        assertEquals(3, game.tinh(8, 2));
    }
}
