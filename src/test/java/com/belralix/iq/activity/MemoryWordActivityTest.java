/*
 * Tests the memory word game. A dialog first lists the words to study in a grid. Each question
 * then shows a word, and the player answers seen with btDung or unseen with btSai. The tests read
 * the studied words from the dialog or from the private field listDapAn, and swap the private
 * Random to script which kind of word is drawn. Counters are set by reflection, and the private
 * cauHoi is called to check each level's cup bands.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MemoryWordActivityTest {

    @Test
    public void baseRoundOfSeenAndUnseenWordsEndsWithGoldCupAndOffersMaster() throws Exception {
        MemoryWordActivity a = start(MemoryWordActivity.class, "1").get();
        // The study list is the dialog shown at start; its grid holds the words to remember.
        Dialog list = ShadowDialog.getLatestDialog();
        GridView grid = list.findViewById(R.id.gridWord);
        Set<String> studied = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) studied.add((String) grid.getAdapter().getItem(i));
        // Ten distinct words are listed for study.
        assertEquals(10, studied.size());
        list.findViewById(R.id.btClose).performClick();
        // Runs what is due on the main looper, so the first question is on screen before it is
        // read.
        idle(0);
        // The first answer is wrong on purpose, the other 24 right: 24 - 0.35 = 23.65.
        for (int q = 0; q < 25; q++) {
            boolean seen = studied.contains(text(a, R.id.txtWord));
            // seen != (q == 0) flips the choice only when q is 0, so the first answer is wrong and
            // the other 24 are right.
            a.findViewById(seen != (q == 0) ? R.id.btDung : R.id.btSai).performClick();
        }
        assertEquals("24", text(a, R.id.txtDung));
        assertEquals("1", text(a, R.id.txtSai));
        // No idling is needed: answering the 25th question brings up the result, with the gold
        // text and cup 3.
        assertEquals(a.getString(R.string.button_vang), resultCup());
        assertEquals(3, cup("word"));
        result().findViewById(R.id.btNextLevel).performClick();
        // Next level starts an activity with lever "2", one above the level played.
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("lever"));
    }

    @Test
    public void lastDrawFromAUsedUpListEndsTheRoundOnce() throws Exception {
        MemoryWordActivity a = start(MemoryWordActivity.class, "1").get();
        // The studied words come from the field, because the dialog is not read in this test.
        Set<String> studied = new HashSet<>((List<String>) get(a, "listDapAn"));
        // Ten studied words, fifteen unseen, then the last draw asks for a studied word again.
        set(a, "ran", new Random() {
            int draws;

            @Override
            public boolean nextBoolean() {
                draws++;
                // nextBoolean returns true on draws 1 to 10 and on draw 26, and false otherwise.
                return draws <= 10 || draws == 26;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btClose).performClick();
        idle(0);
        for (int q = 0; q < 25; q++)
            a.findViewById(studied.contains(text(a, R.id.txtWord)) ? R.id.btDung : R.id.btSai).performClick();
        // Exactly one result dialog shows, so the extra draw did not end the round a second time.
        assertEquals(1, shownResults().size());
        // After a round at level 1, the Word preference reads 2.
        assertEquals(2, new SharePrefer(a).restoringPreferencesInt("Word", "Word", "1"));
    }

    @Test
    public void noWordIsBothStudiedAndUnseen() throws Exception {
        MemoryWordActivity a = start(MemoryWordActivity.class, "3").get();
        List<?> all = (List<?>) get(a, "allWords");
        // A set the same size as allWords means no word repeats.
        assertEquals(all.size(), new HashSet<>(all).size());
        assertTrue(Collections.disjoint((List<?>) get(a, "listDapAn"), (List<?>) get(a, "listKhongDapAn")));
    }

    @Test
    public void cupBandsDependOnTheLevel() throws Exception {
        // One table per level, 1 to 3, with rows of {right, wrong, cup}. Wrong answers lower the
        // cup, as with 0.35 off each. For example, at level 1, 10 right and 1 wrong make 9.65 and
        // earn nothing, while 10 right alone earn bronze. 15 right and 2 wrong make 14.3, silver,
        // above the 14 that earns bronze.
        int[][][] bands = {
                {{10, 1, 0}, {10, 0, 1}, {14, 0, 1}, {15, 2, 2}, {18, 0, 2}, {19, 2, 3}},
                {{17, 1, 0}, {17, 0, 1}, {21, 0, 1}, {22, 1, 2}, {27, 0, 2}, {28, 1, 3}},
                {{22, 1, 0}, {22, 0, 1}, {28, 0, 1}, {29, 1, 2}, {37, 0, 2}, {38, 1, 3}}};
        Method end = MemoryWordActivity.class.getDeclaredMethod("cauHoi");
        end.setAccessible(true);
        for (int level = 1; level <= 3; level++) {
            MemoryWordActivity a = start(MemoryWordActivity.class, "" + level).get();
            set(a, "curentQuest", get(a, "totalQuestion"));
            assertCups(a, "word", "numTrue", "numFalse", bands[level - 1], () -> end.invoke(a));
        }
    }
}
