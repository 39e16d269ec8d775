/*
 * Plays ConstellationActivity, where the star picture s3..s9 stands for 3 to 9 points and the tile
 * at index points−1 is the right answer. The first test starts at level 2 with one wrong tap,
 * makes six right taps, and lets 40 s pass for a bronze cup. The second shows that a paused,
 * stopped and resumed round still ends on time. The third passes cup bands for the tru and fal
 * fields.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConstellationActivityTest {

    @Test
    public void masterRoundCountingPointsEndsWithBronzeCup() throws Exception {
        ConstellationActivity a = start(ConstellationActivity.class, "2").get();
        int[] tiles = {R.id.imageView8, R.id.imageView9, R.id.imageView10, R.id.imageView11, R.id.imageView12,
                R.id.imageView13, R.id.imageView14, R.id.imageView15, R.id.imageView16};
        int[] stars = {R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
                R.drawable.s8, R.drawable.s9};
        ImageView star = a.findViewById(R.id.imageView7);
        // The index in stars plus 3 gives the points; for example, s5 is index 2, so 5 points, and
        // the right tile is tiles[4], imageView12.
        int points = 3 + Arrays.stream(stars).boxed().toList().indexOf(shownRes(star));
        // imageView8 is the tile for 1, but points are at least 3, so this tap is always wrong and
        // its toast shows the right count.
        a.findViewById(R.id.imageView8).performClick();
        assertEquals("" + points, ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a, R.id.txtSai));
        for (int i = 0; i < 6; i++) {
            points = 3 + Arrays.stream(stars).boxed().toList().indexOf(shownRes(star));
            a.findViewById(tiles[points - 1]).performClick();
        }
        assertEquals("6", text(a, R.id.txtDung));
        // Advancing 40 s lets the round's time run out so the result appears.
        idle(40000);
        assertEquals(a.getString(R.string.button_dong), resultCup());
        assertEquals(1, cup("const"));
        assertEquals(2, level("const"));
    }

    @Test
    public void roundLeftAndResumedStillEndsOnTime() throws Exception {
        // Cycles the activity through the background and back before idling, so the timer must
        // survive being left.
        ConstellationActivity a = start(ConstellationActivity.class, "1")
                .pause().stop().restart().start().resume().get();
        idle(40000);
        // No answers were given, so the result is the unlucky one.
        assertEquals(a.getString(R.string.button_unlucky), resultCup());
    }

    @Test
    public void cupFollowsScoreLessHalfPerWrong() throws Exception {
        ConstellationActivity a = start(ConstellationActivity.class, "1").get();
        // Read as tru and fal with half a point off per wrong, 9 right and 2 wrong give 8 and cup
        // 1, while 9 right and 1 wrong give 8.5 and cup 2.
        assertCups(a, "const", "tru", "fal", new int[][]{
                {5, 1, 0}, {5, 0, 1}, {9, 2, 1}, {9, 1, 2}, {12, 0, 2}, {13, 1, 3}}, timeUp(a, "timer"));
    }
}
