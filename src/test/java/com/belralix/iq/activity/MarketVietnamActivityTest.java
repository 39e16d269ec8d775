/*
 * Plays a 70 s round of the market game at level 1. Each right price is worked out from the price
 * per kilo and the weight on screen and typed on the number pad. The private Random is swapped for
 * one that hands out fixed draws, so the next question is known. After one wrong answer the test
 * checks the silver cup, then checks that Next on the result dialog resets the counters and the
 * clock.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MarketVietnamActivityTest {

    /** The price to pay for what is shown, worked out exactly as the player does. */
    private static String price(MarketVietnamActivity a) {
        // Everything but digits is stripped from the price, so "$3000 / Kg" becomes 3000.
        BigDecimal gia = new BigDecimal(Play.text(a, R.id.tvGia).replaceAll("[^0-9]", ""));
        BigDecimal kg = new BigDecimal(Play.text(a, R.id.tvKg).replace("Kg", ""));
        // For 3000 and 1.3 the product is 3900.0; stripTrailingZeros gives 3.9E+3, and
        // toPlainString turns that into the "3900" the player types.
        return gia.multiply(kg).stripTrailingZeros().toPlainString();
    }

    /** Hands out the given draws first, then random ones. */
    private static Random drawing(Integer... first) {
        ArrayDeque<Integer> queue = new ArrayDeque<>(Arrays.asList(first));
        return new Random() {
            @Override
            public int nextInt(int bound) {
                // Draws come from the queue in order; once it is empty, the normal Random answers.
                return queue.isEmpty() ? super.nextInt(bound) : queue.poll();
            }
        };
    }

    /** Level 1: five right, one wrong in 70 s give a silver cup; Next starts a fresh round. */
    @Test
    public void sellsForSeventySeconds() throws Exception {
        DataBaseHelper db = Play.database("market");
        MarketVietnamActivity a = Play.start(MarketVietnamActivity.class, "1");
        assertEquals("Base", Play.text(a, R.id.txtVong));
        // The next question: $3000 a kilo (draw 2 + 1), hundreds dropped at this level, 1.3 kg.
        Field ran = MarketVietnamActivity.class.getDeclaredField("ran");
        ran.setAccessible(true);
        ran.set(a, drawing(2, 5, 1, 2, 0));

        // The first question was drawn before the swap and is answered right; answering it draws
        // the scripted question.
        Play.type(a, price(a), R.id.btOk);
        assertEquals("$3000 / Kg", Play.text(a, R.id.tvGia));
        assertEquals("1.3Kg", Play.text(a, R.id.tvKg));
        Play.type(a, "3900", R.id.btOk);
        assertEquals("2", Play.text(a, R.id.txtDung));
        String right = price(a);
        // Appending a digit makes the answer wrong, and the toast then shows the right price with
        // a dollar sign.
        Play.type(a, right + "1", R.id.btOk);
        assertEquals("1", Play.text(a, R.id.txtSai));
        assertEquals("$" + right, ShadowToast.getTextOfLatestToast());
        // OK with nothing typed changes neither counter: the two right answers plus the three that
        // follow make five.
        Play.type(a, "", R.id.btOk);
        for (int i = 0; i < 3; i++) Play.type(a, price(a), R.id.btOk);
        assertEquals("5", Play.text(a, R.id.txtDung));
        assertEquals("1", Play.text(a, R.id.txtSai));

        Play.idle(70_000);
        assertEquals(a.getString(R.string.button_bac), Play.resultCup());
        assertEquals(2, db.getCupByName("market"));

        // Next starts a fresh round: after 5 s the right count is back to 0 and the clock shows
        // 65.
        Play.result().findViewById(R.id.btNext).performClick();
        Play.idle(5_000);
        assertEquals("0", Play.text(a, R.id.txtDung));
        assertEquals("65", Play.text(a, R.id.txtTime));
    }
}
