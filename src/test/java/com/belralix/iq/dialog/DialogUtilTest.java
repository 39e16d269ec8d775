/*
 * Checks that DialogUtil.show shows the check picture for a right answer and the incorrect picture
 * for a wrong one. Each dialog must close itself after more than 400 and at most 550 ms of
 * main-looper time.
 */
package com.belralix.iq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void showsRightOrWrongAndClosesItselfAfterHalfASecond() {
        DialogUtil util = new DialogUtil(Robolectric.buildActivity(BeginRatingTest.Game.class).setup().get());
        int[] pictures = {R.drawable.ic_check, R.drawable.ic_incorrect};
        for (int i = 0; i < 2; i++) {
            // The first pass shows a right answer, the second a wrong one.
            util.show(i == 0);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(pictures[i], shadowOf(((ImageView) d.findViewById(R.id.ivEmoji)).getDrawable()).getCreatedFromResId());
            // Still open at 400 ms and closed by 550 ms, so the delay falls in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertTrue(d.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            assertFalse(d.isShowing());
        }
    }
}
