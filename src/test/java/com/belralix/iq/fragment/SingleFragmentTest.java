/*
 * Tests the single-player list in MainActivity: its 17 entries, the level dialog each row opens,
 * and which game activity starts with which lever extra. The helpers chain together. choose taps a
 * row and returns the newest dialog. pick presses a level button, checks that the dialog closed
 * and returns the intent that was started. imageOf gives the drawable resource an image view was
 * created from. Stored progress is set through HomeMenu.store, and the second test runs a table of
 * lever and cup pairs through the dialog's buttons.
 */
package com.belralix.iq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belralix.iq.HomeMenu;
import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.activity.MathActivity;
import com.belralix.iq.activity.SumNumberActivity;
import com.belralix.iq.model.SingleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleFragmentTest {

    private static Dialog choose(ListView list, int row) {
        HomeMenu.tap(list, row);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent pick(MainActivity a, Dialog d, int button) {
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
        // This is null when the button started nothing, so a caller that reads the intent fails at
        // that point.
        return shadowOf(a).getNextStartedActivity();
    }

    private static int imageOf(Dialog d, int id) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, which lets
        // icons be compared as R.drawable ids.
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsGamesAndStartsThemAtTheChosenLevel() {
        ActivityController<MainActivity> c = HomeMenu.start();
        MainActivity a = c.get();
        HomeMenu.open(a, HomeMenu.SINGLE);
        ListView list = a.findViewById(R.id.listView);
        // Rows 0 to 16 are valid; row 2 is the puzzle game and row 12 is Sum Number, as the tests
        // below use them.
        assertEquals(17, list.getAdapter().getCount());
        SingleTest first = (SingleTest) list.getAdapter().getItem(0);
        SingleTest last = (SingleTest) list.getAdapter().getItem(16);
        assertEquals("Math Calculation Base", first.getName() + " " + first.getCategory() + " " + first.getMode());
        assertEquals("How many there are?", last.getName());
        assertEquals(R.drawable.ic_brain_none, last.getImCup());

        // Math, Easy; then a round won at Master with a silver cup shows on return.
        Intent math = pick(a, choose(list, 0), R.id.btEasy);
        assertEquals(MathActivity.class.getName(), math.getComponent().getClassName());
        // Easy sends the level as the string "1"; Normal, further down, sends "2".
        assertEquals("1", math.getStringExtra("lever"));
        HomeMenu.store(a, "math", 2, 2);
        // Pausing and resuming the activity, as a return from the game would, must bring the
        // stored Master level and silver cup into the rebuilt row.
        c.pause().resume();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Master", ((TextView) row.findViewById(R.id.txtMode)).getText().toString());
        assertEquals(R.drawable.ic_brain_bac, ((SingleTest) list.getAdapter().getItem(0)).getImCup());
        assertEquals(55, ((ProgressBar) row.findViewById(R.id.proPercent)).getProgress());
        Dialog d = choose(list, 0);
        // The dialog's image slots are compared by resource id, so swapping a drawable in the
        // layout or the code breaks these checks.
        assertEquals(R.drawable.ic_brain_vang, imageOf(d, R.id.imdong));
        assertEquals(R.drawable.ic_brain_bac, imageOf(d, R.id.imBac));
        assertEquals("2", pick(a, d, R.id.btNomal).getStringExtra("lever"));

        // Sum Number, new: Normal and Hard are locked and greyed, Easy starts it.
        d = choose(list, 12);
        // With no progress stored for Sum Number, Normal is disabled and the Hard label takes the
        // puzzle_dark colour.
        assertFalse(d.findViewById(R.id.btNomal).isEnabled());
        assertEquals(a.getColor(R.color.puzzle_dark),
                ((TextView) d.findViewById(R.id.txtHard)).getCurrentTextColor());
        Intent sum = pick(a, d, R.id.btEasy);
        assertEquals(SumNumberActivity.class.getName(), sum.getComponent().getClassName());
        assertEquals("1", sum.getStringExtra("lever"));
    }

    @Test
    public void levelDialogEnablesNormalAndHardFromStoredLevelAndCup() {
        MainActivity a = HomeMenu.start().get();
        HomeMenu.open(a, HomeMenu.SINGLE);
        ListView list = a.findViewById(R.id.listView);
        // {lever, cup, Normal enabled, Hard enabled}
        int[][] rules = {{0, 0, 0, 0}, {1, 2, 0, 0}, {1, 3, 1, 0}, {2, 0, 1, 0}, {2, 3, 1, 1}, {3, 1, 1, 1}};
        for (int[] r : rules) {
            HomeMenu.store(a, "puzzle", r[0], r[1]);
            Dialog d = choose(list, 2);
            String at = "lever " + r[0] + " cup " + r[1];
            assertTrue(at, d.findViewById(R.id.btEasy).isEnabled());
            assertEquals(at, r[2] == 1, d.findViewById(R.id.btNomal).isEnabled());
            assertEquals(at, r[3] == 1, d.findViewById(R.id.btHard).isEnabled());
            // Only at level 3 are the two image slots expected to show other cup drawables.
            if (r[0] == 3) {
                assertEquals(R.drawable.ic_brain_vang, imageOf(d, R.id.imBac));
                assertEquals(R.drawable.ic_brain_dong, imageOf(d, R.id.imVang));
            }
            // Each dialog is cancelled before the next tap, so only one level dialog is open at a
            // time.
            d.cancel();
        }
    }
}
