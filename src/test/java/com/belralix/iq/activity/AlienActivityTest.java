package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlienActivityTest {
    private static final int[] PEOPLE = {R.drawable.human1, R.drawable.human2, R.drawable.human3,
            R.drawable.human4, R.drawable.human5, R.drawable.human6};

    /**
     * How many a group that has just moved shows (human1 is one figure, human6 six), 0 if none moved.
     * The picture is taken away once counted, so that the next group shows even when it looks alike.
     */
    private static int moved(ImageView view) {
        if (view.getDrawable() == null) return 0;
        int shown = shadowOf(view.getDrawable()).getCreatedFromResId();
        view.setImageDrawable(null);
        return Arrays.stream(PEOPLE).boxed().toList().indexOf(shown) + 1;
    }

    /** Watches the groups come in and go out until the keypad shows, and counts them. */
    private static String watch(AlienActivity a) {
        ImageView in = a.findViewById(R.id.ivStudentIn), out = a.findViewById(R.id.ivStudentOut);
        View keys = a.findViewById(R.id.llbut);
        int count = 0;
        for (int i = 0; i < 200 && keys.getVisibility() != View.VISIBLE; i++) {
            count += moved(in) - moved(out);
            Play.idle(100);
        }
        return String.valueOf(count);
    }

    /** Level 1: two right and one wrong in the 50 s of answering earn a bronze cup. */
    @Test
    public void countsTheAliensUntilTimeIsUp() throws Exception {
        DataBaseHelper db = Play.database();
        AlienActivity a = Play.start(AlienActivity.class, "1");
        assertEquals("Base", Play.text(a, R.id.txtVong));

        Play.type(a, watch(a), 0);
        assertEquals("Round 2", Play.text(a, R.id.tvRound));
        String count = watch(a);
        Play.type(a, count.startsWith("9") ? "8" : "9", 0);
        assertEquals("1", Play.text(a, R.id.txtSai));
        assertEquals(count, ShadowToast.getTextOfLatestToast());
        Play.type(a, watch(a), 0);
        assertEquals("2", Play.text(a, R.id.txtDung));

        Play.idle(60_000);
        assertEquals("0", Play.text(a, R.id.txtTime));
        assertEquals(a.getString(R.string.button_dong), Play.resultCup());
        assertEquals(1, db.getCupByName("alien"));
    }
}
