/*
 * Tests the sliding-tile puzzle activity both through its views and through its static board and
 * grading helpers. A board is an int array in row-major order with tiles 0 to n-1, where the
 * largest value is the gap. read turns the on-screen grid into that form, and solve3 finds a
 * shortest tap sequence for a 3x3 board by breadth-first search. The UI tests replay those taps,
 * or let the timer run out, then check the results dialog, the cup and lever in the database, and
 * the Puzzle progress in SharePrefer.
 */
package com.belralix.iq.puzzle;

import static com.belralix.iq.puzzle.PuzzleSplashActivity.canSlide;
import static com.belralix.iq.puzzle.PuzzleSplashActivity.cupFor;
import static com.belralix.iq.puzzle.PuzzleSplashActivity.deal;
import static com.belralix.iq.puzzle.PuzzleSplashActivity.isSolved;
import static com.belralix.iq.puzzle.PuzzleSplashActivity.scoreFor;
import static com.belralix.iq.puzzle.PuzzleSplashActivity.slide;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSplashActivityTest {

    private Application app;
    private DataBaseHelper helper;

    @Before
    public void setUp() throws Exception {
        // The database is created before any activity is built, because the tests read the puzzle
        // row through helper after play.
        app = RuntimeEnvironment.getApplication();
        helper = new DataBaseHelper(app);
        helper.createDatabase();
    }

    private PuzzleSplashActivity start(String lever) {
        // The lever extra is a string; the tests expect "1" to give a 3x3 board and "2" a 4x4
        // board.
        Intent in = new Intent(app, PuzzleSplashActivity.class).putExtra("lever", lever);
        return Robolectric.buildActivity(PuzzleSplashActivity.class, in).setup().get();
    }

    /** The board as the tiles show it: number - 1, the blank gap as the last tile. */
    private static int[] read(GridLayout grid) {
        // A tile's value is its label minus one, and the unlabelled tile becomes n-1, so a 3x3
        // board reads as 0 to 8 with 8 for the gap.
        int[] b = new int[grid.getChildCount()];
        for (int i = 0; i < b.length; i++) {
            String t = ((TextView) grid.getChildAt(i)).getText().toString();
            b[i] = t.isEmpty() ? b.length - 1 : Integer.parseInt(t) - 1;
        }
        return b;
    }

    /** A text of the result dialog (an ad dialog may have come after it). */
    private static String result(int id) {
        // Looks at every dialog shown so far and keeps the text from the last one that has the
        // view, so a later dialog without it does not hide the result. It returns null if no
        // dialog has the view.
        String t = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null) t = ((TextView) d.findViewById(id)).getText().toString();
        }
        return t;
    }

    private static int indexOf(int[] b, int tile) {
        // The tile must be present; otherwise the loop runs past the end of the array and throws.
        int i = 0;
        while (b[i] != tile) i++;
        return i;
    }

    /** Breadth-first search on a 3x3 board: the positions to tap, in order. */
    private static List<Integer> solve3(int[] start) {
        // A state is a string of nine digits, which works because 3x3 tile values are the single
        // digits 0 to 8.
        StringBuilder k = new StringBuilder();
        for (int t : start) k.append(t);
        String goal = "012345678";
        // prev links each state reached to its parent, and tap records the cell tapped to reach
        // it. The start maps to null, which marks where the walk back ends.
        Map<String, String> prev = new HashMap<>();
        Map<String, Integer> tap = new HashMap<>();
        ArrayDeque<String> q = new ArrayDeque<>();
        prev.put(k.toString(), null);
        q.add(k.toString());
        // The search stops as soon as the goal is found. If the goal is never reached,
        // prev.get(goal) is null and the returned list is empty.
        while (!q.isEmpty() && !prev.containsKey(goal)) {
            String s = q.poll();
            int g = s.indexOf('8');
            for (int p = 0; p < 9; p++) {
                // Only cells at Manhattan distance 1 from the gap can move. Rows and columns come
                // from p / 3 and p % 3, so indexes 2 and 3 sit side by side in the array but are
                // not neighbours.
                if (Math.abs(p / 3 - g / 3) + Math.abs(p % 3 - g % 3) != 1) continue;
                char[] c = s.toCharArray();
                // Tapping p moves its tile into the gap and moves the gap to p.
                c[g] = c[p];
                c[p] = '8';
                String t = new String(c);
                if (!prev.containsKey(t)) {
                    prev.put(t, s);
                    tap.put(t, p);
                    q.add(t);
                }
            }
        }
        LinkedList<Integer> taps = new LinkedList<>();
        // Walks back from the goal through prev and adds each tap at the front, so the list runs
        // from the start to the goal.
        for (String s = goal; prev.get(s) != null; s = prev.get(s)) taps.addFirst(tap.get(s));
        return taps;
    }

    @Test
    public void aDealtBoardSolvedByTapsStoresTheCup() {
        PuzzleSplashActivity a = start("1");
        ViewSwitcher sw = a.findViewById(R.id.inGameViewSwitcher);
        GridLayout grid = a.findViewById(R.id.container);
        TextView moves = a.findViewById(R.id.txtDung);
        // The game opens on the preview image. Start switches to the grid, and the preview and
        // back buttons switch back and forth.
        assertEquals(R.id.previewImageView, sw.getCurrentView().getId());
        a.findViewById(R.id.btStart).performClick();
        assertSame(grid, sw.getCurrentView());
        a.findViewById(R.id.previewButton).performClick();
        assertEquals(R.id.previewImageView, sw.getCurrentView().getId());
        a.findViewById(R.id.backToGameButton).performClick();
        assertSame(grid, sw.getCurrentView());

        int[] b = read(grid);
        assertEquals(9, b.length);
        assertFalse(isSolved(b));
        // far becomes the first cell at distance two or more from the gap; with the gap at 4, the
        // centre, cell 0 qualifies at distance 2. Tapping it must change neither the board nor the
        // move count.
        int g = indexOf(b, 8), far = 0;
        while (Math.abs(far / 3 - g / 3) + Math.abs(far % 3 - g % 3) < 2) far++;
        grid.getChildAt(far).performClick();
        assertArrayEquals(b, read(grid));
        assertEquals("0", moves.getText().toString());

        List<Integer> taps = solve3(b);
        for (int p : taps) {
            b = read(grid);
            g = indexOf(b, 8);
            grid.getChildAt(p).performClick();
            int[] c = read(grid);
            // After each tap, the tapped tile must be where the gap was and the gap must be at the
            // tapped cell.
            assertEquals(b[p], c[g]);
            assertEquals(8, c[p]);
        }
        assertTrue(isSolved(read(grid)));
        // Every tap was a legal move, so the move counter and the Right line must both equal the
        // length of the BFS path.
        assertEquals("" + taps.size(), moves.getText().toString());
        assertEquals("Right: " + taps.size() + "\nWrong: 0", result(R.id.txtDungSai));
        // A quick solve at level 1 is expected to store cup 3 and raise the saved Puzzle progress
        // to 2.
        assertEquals(3, helper.getCupByName("puzzle"));
        assertEquals(2, new SharePrefer(app).restoringPreferencesInt("Puzzle", "Puzzle", "1"));
    }

    @Test
    public void runningOutOfTimeScoresNothingAndStopsTheBoard() {
        PuzzleSplashActivity a = start("2");
        a.findViewById(R.id.btStart).performClick();
        GridLayout grid = a.findViewById(R.id.container);
        assertEquals(16, grid.getChildCount());
        // Advancing simulated time by 361 seconds runs the level-2 timer down to zero, as the
        // txtTime check confirms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(361));

        assertEquals("0", ((TextView) a.findViewById(R.id.txtTime)).getText().toString());
        assertEquals("Unlucky, try again", result(R.id.txtCup));
        // Running out of time leaves the level at 1 and the cup at 0 in the database.
        assertEquals(1, helper.getLeverByName("puzzle"));
        assertEquals(0, helper.getCupByName("puzzle"));
        int[] b = read(grid);
        int g = indexOf(b, 15);
        // Takes the gap's neighbour in the same row: the one on its right when the gap is in the
        // first column, otherwise the one on its left. After the time-out, even this tile must not
        // move.
        grid.getChildAt(g % 4 == 0 ? g + 1 : g - 1).performClick();
        assertArrayEquals(b, read(grid));
    }

    @Test
    public void dealsAreMixedPermutationsOfTheSolvableParity() {
        // The fixed seed makes the 120 deals, 40 for each side from 3 to 5, the same on every run.
        Random r = new Random(7);
        for (int side = 3; side <= 5; side++) {
            for (int k = 0; k < 40; k++) {
                int[] b = deal(side, r);
                int gap = b.length - 1;
                assertFalse(isSolved(b));
                int[] s = b.clone();
                Arrays.sort(s);
                // Sorting must give exactly 0 to n-1, so each deal is a permutation with exactly
                // one gap.
                for (int i = 0; i < s.length; i++) assertEquals(i, s[i]);
                // A slide keeps the parity of the tiles' inversions (plus the gap's row when the
                // side is even); all boards with the solved board's parity can be solved.
                int inv = 0;
                for (int i = 0; i < b.length; i++)
                    for (int j = i + 1; j < b.length; j++)
                        if (b[i] != gap && b[j] != gap && b[i] > b[j]) inv++;
                int even = side % 2 == 0 ? 1 : 0;
                // For side 4, the solved board has no inversions and its gap on row 3, giving (0 +
                // 3) % 2 = 1, which matches 1 * 3 % 2 = 1. For odd sides, even is 0 and the check
                // reduces to the number of inversions being even.
                assertEquals(even * (side - 1) % 2, (inv + even * (indexOf(b, gap) / side)) % 2);
            }
        }
    }

    @Test
    public void onlyTilesBesideTheGapSlideAndTheSolvedCheck() {
        int[] b = {0, 1, 2, 3, 8, 5, 6, 7, 4};
        // With the gap in the centre, its neighbours are cells 1, 3, 5 and 7, exactly the odd
        // indexes.
        for (int p = 0; p < 9; p++) assertEquals(p % 2 == 1, canSlide(b, 3, p));
        int[] w = {0, 1, 8, 3, 4, 5, 6, 7, 2};
        assertFalse(canSlide(w, 3, 3)); // next in the array, but on the next row
        // A refused slide returns false and leaves the array unchanged.
        assertFalse(slide(b, 3, 0));
        assertArrayEquals(new int[]{0, 1, 2, 3, 8, 5, 6, 7, 4}, b);
        assertTrue(slide(b, 3, 5));
        assertArrayEquals(new int[]{0, 1, 2, 3, 5, 8, 6, 7, 4}, b);
        assertFalse(isSolved(b));
        assertTrue(isSolved(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}));
    }

    @Test
    public void gradingByTheTimeLeft() {
        // With a total of 180000, the test expects cup 3 when at least 120000 is left (two
        // thirds), cup 2 from 60000 (one third), cup 1 for anything above zero, and nothing at
        // zero.
        long t = 180000;
        long[] left = {180000, 120000, 119999, 60000, 59999, 1, 0};
        int[] cups = {3, 3, 2, 2, 1, 1, 0};
        for (int i = 0; i < left.length; i++) assertEquals(cups[i], cupFor(left[i], t));
        // The score is 10 with all the time left. It matches tenths of the time left, rounded
        // down: 119999 of 180000 is 0.666…, giving 6, and 17999, just under a tenth, gives 0, as a
        // negative time does.
        assertEquals(10, scoreFor(180000, t));
        assertEquals(6, scoreFor(119999, t));
        assertEquals(0, scoreFor(17999, t));
        assertEquals(0, scoreFor(-5, t));
    }
}
