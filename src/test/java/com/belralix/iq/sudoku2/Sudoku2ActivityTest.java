/*
 * Tests the sudoku activity through its cells and keypad and through its static board helpers,
 * which the wildcard import brings in without qualification. A board is an array of 81 ints in
 * row-major order, with 0 for an empty cell. o maps a board index to the TextView inside its 3x3
 * group, and dien taps a cell and then a keypad digit. dem is a backtracking solution counter; it
 * checks that a puzzle has exactly one solution and supplies the solution that the UI test types
 * in.
 */
package com.belralix.iq.sudoku2;

import static com.belralix.iq.sudoku2.Sudoku2Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Sudoku2ActivityTest {

    private DataBaseHelper helper;

    private Sudoku2Activity start(String extra, String lever) throws Exception {
        // Each start creates the database and keeps the helper so the test can read the cup and
        // lever afterwards.
        helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDatabase();
        // The extra's key is a parameter, so a test can supply a key other than lever.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Sudoku2Activity.class).putExtra(extra, lever);
        return Robolectric.buildActivity(Sudoku2Activity.class, in).setup().get();
    }

    private static TextView o(Activity a, int i) {
        // Index i lies in row i/9 and column i%9. Its group is (row/3)*3 + column/3 and its cell
        // inside the group is (row%3)*3 + column%3. For i = 40, the group is 40/27*3 + 40%9/3 = 3
        // + 1 = 4, and the cell is 40/9%3*3 + 40%3 = 3 + 1 = 4, the centre.
        return a.findViewById(NHOM_IDS[i / 27 * 3 + i % 9 / 3]).findViewById(O_IDS[i / 9 % 3 * 3 + i % 3]);
    }

    private static void dien(Activity a, int i, int so) {
        o(a, i).performClick();
        a.findViewById(KEYPAD_IDS[so - 1]).performClick();
    }

    /** The result dialog (the one with a cup), whatever ad dialog came after it. */
    private static Dialog ketQua() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        // Returns the first shown dialog that has a cup text view, whatever came after it, and
        // throws if there is none.
        for (Dialog d : ds) if (d.findViewById(R.id.txtCup) != null) return d;
        throw new AssertionError("no result dialog");
    }

    /** Counts the solutions of b, stopping at 2; the first one found is copied into loiGiai. */
    private static int dem(int[] b, int[] loiGiai) {
        // Tries each digit that viPham accepts in the first empty cell and recurses. The n < 2
        // guard stops once a second solution turns up, so the result is 0, 1 or 2. A zero in
        // loiGiai[0] means no solution has been kept yet, so callers must pass a zeroed array.
        // Resetting b[i] before returning hands the board back with that cell empty again.
        int i = 0;
        while (i < 81 && b[i] != 0) i++;
        if (i == 81) {
            if (loiGiai[0] == 0) System.arraycopy(b, 0, loiGiai, 0, 81);
            return 1;
        }
        int n = 0;
        for (int d = 1; d <= 9 && n < 2; d++) {
            b[i] = d;
            if (!viPham(b, i)) n += dem(b, loiGiai);
        }
        b[i] = 0;
        return n;
    }

    @Test
    public void solvingTheBoardStoresTheCup() throws Exception {
        Sudoku2Activity a = start("lever", "2");
        int[] deBai = new int[81], loiGiai = new int[81];
        for (int i = 0; i < 81; i++) {
            String s = o(a, i).getText().toString();
            deBai[i] = s.isEmpty() ? 0 : Integer.parseInt(s);
        }
        // Exactly one solution means the dealt puzzle is unique, and loiGiai now holds that
        // solution.
        assertEquals(1, dem(deBai.clone(), loiGiai));
        // trong is the first empty cell. coDinh is the first given whose digit is not 9, so typing
        // 9 there would show if a given could be changed.
        int trong = 0, coDinh = 0;
        while (deBai[trong] != 0) trong++;
        while (deBai[coDinh] == 0 || deBai[coDinh] == 9) coDinh++;

        // A given digit can't be changed.
        dien(a, coDinh, 9);
        assertEquals("" + deBai[coDinh], o(a, coDinh).getText().toString());

        // A digit already in the cell's row is marked by Check; clearing it takes the mark away.
        int j = trong / 9 * 9;
        while (deBai[j] == 0) j++;
        // j scans from the start of trong's row to its first given, so the typed digit repeats one
        // already in that row.
        dien(a, trong, deBai[j]);
        // This single Check is counted in the grade; the cup expected at the end allows for it.
        a.findViewById(R.id.buttonCheckBoard).performClick();
        int khac = trong + 1;
        while (deBai[khac] != 0) khac++;
        // Another empty cell is selected so that trong is no longer the selected cell when its
        // background is read.
        o(a, khac).performClick();
        assertEquals(R.drawable.table_border_cell_unsure, shadowOf(o(a, trong).getBackground()).getCreatedFromResId());
        o(a, trong).performClick();
        // btX clears the selected cell, which removes the mark as well.
        a.findViewById(R.id.btX).performClick();
        assertEquals("", o(a, trong).getText().toString());

        int blanks = 0;
        for (int i = 0; i < 81; i++) {
            if (deBai[i] == 0) {
                dien(a, i, loiGiai[i]);
                blanks++;
            }
        }
        // Idling the main looper runs the posted work before the stored cup and the result dialog
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Solved at once after one Check: 1 - 0.1 of the time, so gold at level 2.
        assertEquals(3, helper.getCupByName("sudoku"));
        assertEquals(2, helper.getLeverByName("sudoku"));
        assertEquals("Right: " + blanks + "\nWrong: 0",
                ((TextView) ketQua().findViewById(R.id.txtDungSai)).getText().toString());
    }

    @Test
    public void runningOutOfTimeScoresNothing() throws Exception {
        Sudoku2Activity a = start("levera", "1");
        // Ten simulated minutes are enough to run the level-1 timer down to 0:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("0:00", ((TextView) a.findViewById(R.id.txtTime)).getText().toString());
        assertEquals(0, helper.getCupByName("sudoku"));
        assertEquals(a.getString(R.string.button_unlucky),
                ((TextView) ketQua().findViewById(R.id.txtCup)).getText().toString());
    }

    @Test
    public void rawFilesHoldUniquePuzzlesOfRisingDifficulty() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // truoc holds the previous file's smallest number of givens and starts at 81. Each file's
        // largest count must be below it, so every easy puzzle has more givens than any normal
        // one, and every normal puzzle more than any hard one.
        int truoc = 81;
        for (int raw : new int[]{R.raw.sudoku_easy, R.raw.sudoku_normal, R.raw.sudoku_hard}) {
            List<int[]> ds = docDeBai(res.openRawResource(raw));
            assertTrue(ds.size() >= 5);
            int it = 81, nhieu = 0;
            for (int[] b : ds) {
                int cho = 0;
                for (int v : b) if (v != 0) cho++;
                it = Math.min(it, cho);
                nhieu = Math.max(nhieu, cho);
                // Every puzzle in each file must have exactly one solution.
                assertEquals(1, dem(b.clone(), new int[81]));
            }
            assertTrue(nhieu < truoc);
            truoc = it;
        }
    }

    @Test
    public void rowColumnAndGroupRules() {
        // 30 lies in row 3, column 3, so it shares no row, column or group with 10 (row 1, column
        // 1) or 20 (row 2, column 2), even though it holds the same 7.
        int[] b = new int[81];
        b[0] = 5;
        b[8] = 5;    // same row
        b[4] = 3;
        b[76] = 3;   // same column
        b[10] = 7;
        b[20] = 7;   // same group
        b[30] = 7;   // the next group, another row and column
        assertTrue(trungHang(b, 0) && trungHang(b, 8));
        assertFalse(trungCot(b, 0) || trungNhom(b, 0));
        assertTrue(trungCot(b, 4) && trungCot(b, 76));
        assertFalse(trungHang(b, 76) || trungNhom(b, 76));
        assertTrue(trungNhom(b, 10) && trungNhom(b, 20));
        assertFalse(trungHang(b, 20) || trungCot(b, 20));
        assertFalse(viPham(b, 30));
        // Cell 1 is empty, and viPham does not report it as breaking a rule.
        assertFalse(viPham(b, 1));   // empty
    }

    @Test
    public void solvedCheckAndRightWrongCells() throws Exception {
        int[] deBai = docDeBai(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.sudoku_easy)).get(0);
        int[] b = new int[81];
        // dem copies its first solution into b, giving the solved grid for deBai.
        dem(deBai.clone(), b);
        int blanks = 0;
        for (int v : deBai) if (v == 0) blanks++;
        assertTrue(daGiai(b));
        // demDungSai is expected to return {right, wrong} over deBai's blank cells, so the full
        // solution gives every blank as right.
        assertArrayEquals(new int[]{blanks, 0}, demDungSai(deBai, b));

        int i = 0;
        while (deBai[i] != 0) i++;
        int[] thieu = b.clone();
        thieu[i] = 0;
        assertFalse(daGiai(thieu));
        // A blank left empty counts as wrong rather than being skipped.
        assertArrayEquals(new int[]{blanks - 1, 1}, demDungSai(deBai, thieu));
        // Full, but cell i repeats its neighbour's digit: both count as breaking a rule.
        int[] sai = b.clone();
        // The neighbour is taken from the same row: the cell on the left when i is in the last
        // column, otherwise the cell on the right.
        sai[i] = b[i % 9 == 8 ? i - 1 : i + 1];
        assertFalse(daGiai(sai));
        assertTrue(demDungSai(deBai, sai)[1] >= 1);
    }

    @Test
    public void gradingByTimeLeftAndChecks() {
        // The arguments are time left, total time and checks. Half the time left with no check
        // still gives 3, and one check lowers that to 2. A quarter left gives 2 and a sixth gives
        // 1. Nine checks bring even a full clock down to 1.
        assertEquals(3, tinhCup(600000, 600000, 0));
        assertEquals(3, tinhCup(300000, 600000, 0));
        assertEquals(2, tinhCup(300000, 600000, 1));
        assertEquals(2, tinhCup(150000, 600000, 0));
        assertEquals(1, tinhCup(100000, 600000, 0));
        assertEquals(1, tinhCup(600000, 600000, 9));
        assertEquals(0, tinhCup(0, 600000, 0));
    }
}
