package com.belralix.iq.util;

/**
 * Grading shared by question-count games.
 */
public class ConstUtil {

    /**
     * The cup for a round from its right and wrong answers, by the share that is right, in bands
     * like Look for a number's: above 0.75 gives 3, from 0.5 gives 2, above 0.3 gives 1, else 0
     * (also with no answers).
     */
    public static int getCup(int dung, int sai) {
        if (dung + sai == 0) {
            return 0;
        }
        float share = (float) dung / (dung + sai);
        if (share > 0.75f) {
            return 3;
        } else if (share >= 0.5f) {
            return 2;
        } else if (share > 0.3f) {
            return 1;
        }
        return 0;
    }
}
