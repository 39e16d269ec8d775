/*
 * Tests the shape-change game, where each shape is compared with the one before it and answered as
 * a match or not a match. The test reads the drawable resource each shown shape was created from
 * to decide the answer. It answers 23 times at level 2 and idles two minutes. It then checks the
 * gold cup, the stored level, and that Next level starts level 3. A second test checks the cup
 * bands by setting the counters.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeChangeActivityTest {

    @Test
    public void masterRoundWithGoldCupOffersGenius() throws Exception {
        ShapeChangeActivity a = start(ShapeChangeActivity.class, "2").get();
        View match = a.findViewById(R.id.btMatch), notMatch = a.findViewById(R.id.btNotMatch);
        ImageView shape = a.findViewById(R.id.imMain);
        // The match and not-match buttons stay hidden until Start, and the first shape at level 2
        // is shape2a.
        assertEquals(View.INVISIBLE, match.getVisibility());
        assertEquals(View.INVISIBLE, notMatch.getVisibility());
        int before = shownRes(shape);
        assertEquals(R.drawable.shape2a, before);
        a.findViewById(R.id.btStart).performClick();
        assertEquals(View.VISIBLE, match.getVisibility());
        // The first answer is wrong on purpose, the next 22 right: 22 - 0.35 = 21.65.
        for (int i = 0; i < 23; i++) {
            int now = shownRes(shape);
            ((now == before) != (i == 0) ? match : notMatch).performClick();
            // The shape just answered becomes the one the next shape is compared with.
            before = now;
        }
        assertEquals("22", text(a, R.id.txtDung));
        assertEquals("1", text(a, R.id.txtSai));
        idle(120000);
        assertEquals(a.getString(R.string.button_vang), resultCup());
        assertEquals(3, cup("shape"));
        assertEquals(2, level("shape"));
        result().findViewById(R.id.btNextLevel).performClick();
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("lever"));
    }

    @Test
    public void cupFollowsScoreLessWrongAnswers() throws Exception {
        ShapeChangeActivity a = start(ShapeChangeActivity.class, "1").get();
        a.findViewById(R.id.btStart).performClick();
        // With 0.35 off per wrong answer, 11 right and 2 wrong make 10.3 and earn silver, above
        // the 10 that earns bronze. 7 right and 1 wrong make 6.65 and earn nothing.
        assertCups(a, "shape", "dung", "sai", new int[][]{
                {7, 1, 0}, {7, 0, 1}, {10, 0, 1}, {11, 2, 2}, {20, 0, 2}, {21, 2, 3}}, timeUp(a, "timer"));
    }
}
