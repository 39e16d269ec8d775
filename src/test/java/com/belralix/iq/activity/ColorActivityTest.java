/*
 * Plays ColorActivity by mapping each colour name string to its button. It checks that the nine
 * buttons have nine different backgrounds, then after Start taps the button for the named colour
 * ten times. A wrong tap then ends the game with a bronze cup and a best of 10. A fresh level-2
 * activity still shows that best. A second test checks the cup bands for the score field diem.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

    @Test
    public void tenRightColoursThenAWrongOneEndWithBronzeCupAndBest() throws Exception {
        ColorActivity a = start(ColorActivity.class, "1").get();
        int[] names = {R.string.mau_nau, R.string.mau_tim, R.string.mau_vang, R.string.mau_trang, R.string.mau_do,
                R.string.mau_xanh, R.string.mau_xanhla, R.string.mau_den, R.string.mau_cam};
        int[] buttons = {R.id.btnau, R.id.bttim, R.id.btvang, R.id.bttrang, R.id.btdo, R.id.btblue, R.id.btgreen,
                R.id.btden, R.id.btcam};
        Map<String, Integer> button = new HashMap<>();
        Set<Integer> looks = new HashSet<>();
        for (int i = 0; i < 9; i++) {
            button.put(a.getString(names[i]), buttons[i]);
            looks.add(shadowOf(a.findViewById(buttons[i]).getBackground()).getCreatedFromResId());
        }
        // Nine distinct background resources prove that no two buttons look alike, so the
        // name-to-button map is the only way to choose.
        assertEquals(9, looks.size());
        a.findViewById(R.id.btStart).performClick();
        // Each tap reads the name shown now, because a new colour name appears after every right
        // answer.
        for (int i = 0; i < 10; i++) a.findViewById(button.get(text(a, R.id.tenmau))).performClick();
        assertEquals("Score: 10", text(a, R.id.score));
        int right = button.get(text(a, R.id.tenmau));
        // Taps btcam unless btcam is the right answer, in which case it taps btden, so this tap is
        // always wrong.
        a.findViewById(right == R.id.btcam ? R.id.btden : R.id.btcam).performClick();
        assertEquals("Game Over", text(a, R.id.tenmau));
        assertEquals(a.getString(R.string.button_dong), resultCup());
        assertEquals(1, cup("color"));
        assertEquals("Best: 10", text(a, R.id.txthigh));
        // A new activity reading Best: 10 shows the high score outlives the activity that set it.
        assertEquals("Best: 10", text(start(ColorActivity.class, "2").get(), R.id.txthigh));
    }

    @Test
    public void cupFollowsScore() throws Exception {
        ColorActivity a = start(ColorActivity.class, "1").get();
        // With no wrong field, only the score matters: 9 gives 0, 10 and 20 give 1, 21 and 50 give
        // 2, and 51 gives 3.
        assertCups(a, "color", "diem", null, new int[][]{
                {9, 0, 0}, {10, 0, 1}, {20, 0, 1}, {21, 0, 2}, {50, 0, 2}, {51, 0, 3}}, () -> {
                    a.ratingScore();
                    return null;
                });
    }
}
