/*
 * Tests the letter-in-word game, where four options are shown and the right one uses exactly the
 * letters of the shown word. script swaps the activity's private Random for one that picks
 * scripted words from its list al and alternates letter draws. It then calls cauHoi to draw the
 * question again. rearrangements finds the matching options by comparing sorted letters. The tests
 * play a genius round, check that exactly one option matches on every question, and check cups for
 * set counts of right and wrong answers.
 */
package com.belralix.iq.activity;

import static com.belralix.iq.activity.Games6Rig.*;
import static org.junit.Assert.assertEquals;

import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LetterInWordActivityTest {
    /**
     * The index links the two arrays: OPTIONS[i] is the button for the option whose text is
     * TEXTS[i].
     */
    private static final int[] OPTIONS = {R.id.btDa1, R.id.btDa2, R.id.btDa3, R.id.btDa4};
    private static final int[] TEXTS = {R.id.txtDa1, R.id.txtDa2, R.id.txtDa3, R.id.txtDa4};

    /**
     * Draws the words given, in turn, and as letters "e" and "x" by turns, so a redraw after
     * drawing the letter being replaced always gives another letter.
     */
    private static void script(LetterInWordActivity a, String... words) throws Exception {
        List<?> al = (List<?>) get(a, "al");
        set(a, "ran", new Random() {
            int word, letter;

            @Override
            public int nextInt(int bound) {
                // A draw bounded by the word list's size is taken as a word draw and returns that
                // word's index, cycling through the given words.
                if (bound == al.size()) return al.indexOf(words[word++ % words.length]);
                // A draw bounded by 15 is taken as a letter draw and alternates between 4 and 14;
                // every other draw stays random.
                return bound == 15 ? (letter++ % 2 == 0 ? 4 : 14) : super.nextInt(bound);
            }
        });
        // cauHoi is private, so it is called by reflection to draw the first question with the
        // scripted Random.
        Method ask = LetterInWordActivity.class.getDeclaredMethod("cauHoi");
        ask.setAccessible(true);
        ask.invoke(a);
    }

    private static String letters(String s) {
        // Sorting the characters gives the same key for any rearrangement of the same letters; for
        // example, "see" and "ese" both give "ees".
        char[] c = s.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** The options that use exactly the letters of the word shown. */
    private static List<Integer> rearrangements(LetterInWordActivity a) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < 4; i++)
            if (letters(text(a, TEXTS[i])).equals(letters(text(a, R.id.txtWord)))) found.add(i);
        return found;
    }

    @Test
    public void geniusRoundEndsWithBronzeCup() throws Exception {
        LetterInWordActivity a = start(LetterInWordActivity.class, "3").get();
        script(a, "three", "hello", "be", "watch", "see", "family");
        // Picks an option that is not a rearrangement: option 1 if the match is option 0,
        // otherwise option 0.
        int wrong = rearrangements(a).get(0) == 0 ? 1 : 0;
        a.findViewById(OPTIONS[wrong]).performClick();
        assertEquals("1", text(a, R.id.txtSai));
        // rearrangements is read again before each click, so each click follows the question on
        // screen.
        for (int i = 0; i < 5; i++) a.findViewById(OPTIONS[rearrangements(a).get(0)]).performClick();
        assertEquals("5", text(a, R.id.txtDung));
        // After a minute of main-looper time the result dialog shows; 5 right and 1 wrong give the
        // bronze text, cup 1, and level 3 is kept.
        idle(60000);
        assertEquals(a.getString(R.string.button_dong), resultCup());
        assertEquals(1, cup("character"));
        assertEquals(3, level("character"));
    }

    @Test
    public void onlyTheRightOptionUsesTheLettersOfTheWord() throws Exception {
        LetterInWordActivity a = start(LetterInWordActivity.class, "1").get();
        script(a, "see");
        // With only "see" scripted, every word draw gives the same word, so each of the forty
        // questions tests that exactly one option matches.
        for (int i = 0; i < 40; i++) {
            assertEquals(1, rearrangements(a).size());
            a.findViewById(OPTIONS[rearrangements(a).get(0)]).performClick();
        }
        assertEquals("40", text(a, R.id.txtDung));
    }

    @Test
    public void cupFollowsScoreLessAFifthPerWrong() throws Exception {
        LetterInWordActivity a = start(LetterInWordActivity.class, "1").get();
        // Rows for the fields dung and sai, ended by the timer's onFinish; each wrong answer costs
        // a fifth of a right one. For example, 4 right and 1 wrong make 3.8 and earn no cup, while
        // 4 right alone earn bronze. 10 and 5 make 9 (bronze), and 10 and 4 make 9.2 (silver).
        assertCups(a, "character", "dung", "sai", new int[][]{
                {4, 1, 0}, {4, 0, 1}, {10, 5, 1}, {10, 4, 2}, {15, 0, 2}, {16, 4, 3}}, timeUp(a, "timer"));
    }
}
