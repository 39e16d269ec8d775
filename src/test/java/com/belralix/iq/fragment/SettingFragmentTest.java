/*
 * Drives the settings screen inside MainActivity. It checks that the switches and the name field
 * write to SharePrefer and come back when the screen is reopened. It also checks that reset
 * restores the shipped single_lever rows, but only after the confirmation is accepted. rows
 * summarises that table through one SQLite aggregate query, so a state can be compared as a single
 * string. reset clicks the reset button, checks the question text and presses one dialog button.
 */
package com.belralix.iq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belralix.iq.HomeMenu;
import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.model.SingleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void switchesAndNameAreStoredAndComeBack() {
        MainActivity a = HomeMenu.start().get();
        SharePrefer prefer = new SharePrefer(a);
        HomeMenu.open(a, HomeMenu.SETTING);
        // The three arrays run in parallel: index i pairs a preference key with its switch and
        // with the row that also toggles it.
        String[] keys = {"sound", "noti", "vibrate"};
        int[] switches = {R.id.cbAmThanh, R.id.cbNoti, R.id.cbVibrate};
        int[] rows = {R.id.btAmThanh, R.id.btNoti, R.id.btVibrate};
        for (int i = 0; i < 3; i++) {
            Switch s = a.findViewById(switches[i]);
            String was = s.isChecked() ? "1" : "0";
            // Default states are expected to be sound on, notifications on and vibrate off.
            assertEquals(keys[i], i < 2 ? "1" : "0", was);
            s.performClick();
            // Clicking the switch flips the stored value and clicking its row flips it back, which
            // shows both controls act on the same key.
            assertEquals(keys[i], was.equals("1") ? "0" : "1", prefer.restoringPreferencesStr(keys[i], keys[i], "?"));
            a.findViewById(rows[i]).performClick();
            assertEquals(keys[i], was, prefer.restoringPreferencesStr(keys[i], keys[i], "?"));
            // This last click leaves each switch opposite to its starting state, so the reopen
            // check below expects 1 1 0 to have become 0 0 1.
            s.performClick();
        }

        EditText name = a.findViewById(R.id.editText);
        // An empty name is refused with a toast before a valid one is accepted.
        a.findViewById(R.id.btOkName).performClick();
        assertEquals(a.getString(R.string.name_too_short), ShadowToast.getTextOfLatestToast());
        name.setText("Lan");
        a.findViewById(R.id.btOkName).performClick();
        assertEquals("Ok", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());

        a.findViewById(R.id.btBack).performClick();
        // Leaving and reopening rebuilds the screen, so these values must come from storage.
        HomeMenu.open(a, HomeMenu.SETTING);
        assertEquals("0 0 1", (((Switch) a.findViewById(R.id.cbAmThanh)).isChecked() ? "1" : "0") + " "
                + (((Switch) a.findViewById(R.id.cbNoti)).isChecked() ? "1" : "0") + " "
                + (((Switch) a.findViewById(R.id.cbVibrate)).isChecked() ? "1" : "0"));
        assertEquals("Lan", ((EditText) a.findViewById(R.id.editText)).getText().toString());
    }

    private static String rows(MainActivity a) {
        DataBaseHelper h = new DataBaseHelper(a);
        // The four aggregates sum up the whole table in one row. For example, "17 2 19 3" means 17
        // rows, cups adding up to 2, levels adding up to 19 and a highest level of 3.
        Cursor c = h.getReadableDatabase().rawQuery(
                "SELECT COUNT(*), SUM(cup), SUM(lever), MAX(lever) FROM single_lever", null);
        // An aggregate query without GROUP BY always returns exactly one row, so moving to it
        // needs no check.
        c.moveToFirst();
        String s = c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3);
        c.close();
        h.close();
        return s;
    }

    /**
     * Presses the given dialog button, then idles the main looper so the dismissal finishes before
     * the check that the dialog closed.
     */
    private static void reset(MainActivity a, int button) {
        a.findViewById(R.id.btReset).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    @Test
    public void resetAsksThenRestoresTheShippedRows() {
        MainActivity a = HomeMenu.start().get();
        HomeMenu.open(a, HomeMenu.SINGLE);
        HomeMenu.store(a, "math", 3, 2);
        // The tap opens the level dialog, which is cancelled so that no game starts.
        HomeMenu.tap(a.findViewById(R.id.listView), 0);
        ShadowDialog.getLatestDialog().cancel();
        HomeMenu.back(a);
        String played = rows(a);
        // With math stored at level 3 and cup 2, the table has 17 rows, cups summing to 2, levels
        // summing to 19 and a top level of 3.
        assertEquals("17 2 19 3", played);

        HomeMenu.open(a, HomeMenu.SETTING);
        // The negative button must leave the table exactly as it was.
        reset(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(played, rows(a));
        reset(a, DialogInterface.BUTTON_POSITIVE);
        // After the positive button there are 12 rows whose levels sum to 12 with a maximum of 1,
        // so every level is back at 1, and the cups sum to 0.
        assertEquals("12 0 12 1", rows(a));

        HomeMenu.back(a);
        HomeMenu.open(a, HomeMenu.SINGLE);
        ListView list = a.findViewById(R.id.listView);
        SingleTest math = (SingleTest) list.getAdapter().getItem(0);
        // The first game reverts to Base mode with the ic_brain_none cup icon.
        assertEquals("Base", math.getMode());
        assertEquals(R.drawable.ic_brain_none, math.getImCup());
    }
}
