/*
 * Plays the pair-matching game, where two cards show and the player answers Match or Not match
 * within a 60-second round. A helper copies the database, starts the activity at a given level and
 * presses Start. Another helper reads each card's number from its drawable's resource name. The
 * main test answers until twelve are right and both answer kinds have been tried right and wrong,
 * then ends the round by advancing the clock. It checks the result dialog, the stored cup and
 * level, and that Next replays from zero. Other tests cover a round with no cup and tinhCup's
 * point thresholds.
 */
package com.belralix.iq.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ACoupleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ACoupleActivity> start(String lever) throws Exception {
        // The database is created before the activity starts, so the cup and level the round
        // writes can be read back afterwards.
        new DataBaseHelper(app).createDatabase();
        // The level travels as the string extra lever.
        Intent in = new Intent(app, ACoupleActivity.class).putExtra("lever", lever);
        ActivityController<ACoupleActivity> c = Robolectric.buildActivity(ACoupleActivity.class, in).setup();
        c.get().findViewById(R.id.btStart).performClick();
        return c;
    }

    /** The number N of the cardN face an ImageView shows. */
    private int card(ImageView v) {
        int id = shadowOf(v.getDrawable()).getCreatedFromResId();
        // Card drawables are named cardN, so dropping the first four characters leaves N: card12
        // gives 12.
        return Integer.parseInt(app.getResources().getResourceEntryName(id).substring(4));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ends the 60-second round and waits for BeginRating's result dialog (it has btNext). */
    private Dialog endRound() throws Exception {
        // 61 seconds of main-looper time lets the 60-second round run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        for (int i = 0; i < 1000; i++) {
            // The in-house ad dialog may come after it, so look through every shown dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.btNext) != null) return d;
            }
            // The result dialog comes after a background wait, so real time passes and the looper
            // is idled between checks, up to about 20 seconds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no result dialog");
    }

    @Test
    public void playsLevel2RoundToGoldCupAndNextReplays() throws Exception {
        ActivityController<ACoupleActivity> c = start("2");
        ACoupleActivity a = c.get();
        ImageView left = a.findViewById(R.id.imageView2), right = a.findViewById(R.id.imageView3);
        assertEquals("Master", text(a.getWindow().getDecorView(), R.id.txtVong));
        // The first answer on each kind (pair, non-pair) is wrong, every later one right.
        boolean[] wrong = new boolean[2], good = new boolean[2];
        // dung counts the right answers given.
        int dung = 0;
        // Stops once 12 are right and each kind has had a right answer. The 500 cap bounds the
        // loop.
        for (int i = 0; i < 500 && (dung < 12 || !good[0] || !good[1]); i++) {
            int l = card(left), r = card(right);
            assertTrue("level 2 deals cards 1-14: " + l + "," + r, l <= 14 && r <= 14);
            int pair = l == r ? 1 : 0;
            // wrong[pair] is false until the first wrong answer of that kind, so that first answer
            // is wrong.
            boolean answerRight = wrong[pair];
            if (answerRight) { good[pair] = true; dung++; } else wrong[pair] = true;
            // Match is the right answer exactly when the cards pair, so the button is chosen by
            // whether "is a pair" and answerRight agree.
            a.findViewById((pair == 1) == answerRight ? R.id.btMatch : R.id.btNotMatch).performClick();
            // Each answer shows the right-or-wrong popup at once.
            Dialog popup = ShadowDialog.getLatestDialog();
            assertEquals(answerRight ? R.drawable.ic_check : R.drawable.ic_incorrect,
                    shadowOf(((ImageView) popup.findViewById(R.id.ivEmoji)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(wrong[0] && wrong[1] && good[0] && good[1]);
        View root = a.getWindow().getDecorView();
        assertEquals("" + dung, text(root, R.id.txtDung));
        // Exactly two wrong answers, one per kind.
        assertEquals("2", text(root, R.id.txtSai));
        // The round number is the right answers plus one, so wrong answers do not advance it.
        assertEquals("Round " + (dung + 1), text(root, R.id.tvRound));

        // At least 12 - 2 x 0.5 = 11 points: gold cup on level 2, and the level rises in the preferences.
        Dialog result = endRound();
        // Once the round ends, the timer shows 0 and the answer buttons are hidden.
        assertEquals("0", text(root, R.id.txtTime));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btMatch).getVisibility());
        assertEquals(app.getString(R.string.button_vang), ((TextView) result.findViewById(R.id.txtCup)).getText().toString());
        DataBaseHelper db = new DataBaseHelper(app);
        assertEquals(3, db.getCupByName("pair"));
        assertEquals(2, db.getLeverByName("pair"));
        // The APair preference holds the level reached, 2 here.
        assertEquals(2, new SharePrefer(app).restoringPreferencesInt("APair", "APair", "1"));

        // Next replays the same level from zero.
        result.findViewById(R.id.btNext).performClick();
        // Next recreates the activity; c.get() then returns the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        View fresh = c.get().getWindow().getDecorView();
        assertEquals("0", text(fresh, R.id.txtDung));
        assertEquals("Master", text(fresh, R.id.txtVong));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.btStart).getVisibility());
    }

    @Test
    public void roundWithoutCupStoresNothing() throws Exception {
        // At level 3, a single right answer scores about 1 point, below the bronze threshold of 4.
        // The database therefore keeps cup 0 and level 1.
        ACoupleActivity a = start("3").get();
        ImageView left = a.findViewById(R.id.imageView2), right = a.findViewById(R.id.imageView3);
        a.findViewById(card(left) == card(right) ? R.id.btMatch : R.id.btNotMatch).performClick();
        endRound();
        DataBaseHelper db = new DataBaseHelper(app);
        assertEquals(0, db.getCupByName("pair"));
        assertEquals(1, db.getLeverByName("pair"));
    }

    @Test
    public void grading() {
        // Thresholds: below 4 no cup, from 4 bronze (1), from 8 silver (2), from 11 gold (3). Each
        // neighbouring pair of values straddles a boundary.
        float[] points = {-2f, 3.5f, 4f, 7.5f, 8f, 10.5f, 11f, 30f};
        int[] cups = {0, 0, 1, 1, 2, 2, 3, 3};
        for (int i = 0; i < points.length; i++) {
            assertEquals("point " + points[i], cups[i], ACoupleActivity.tinhCup(points[i]));
        }
    }
}
