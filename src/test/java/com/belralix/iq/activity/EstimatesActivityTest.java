/*
 * Plays Water Estimates at level 3 on the number pad. Each guess is typed as the level the
 * progress bar shows plus a chosen offset. The reveal dialog is then read and closed with OK, and
 * Play.waitFor keeps the main looper running until the dialog shows and again until it closes.
 * After nine guesses the test checks the gold cup text and the cup and level stored in the
 * database.
 */
package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EstimatesActivityTest {

    /** Types a guess off the shown level by the given amount, then closes the reveal with OK. */
    private static String guess(EstimatesActivity a, int off) throws InterruptedException {
        // The progress bar's value is the true level, so an offset of 0 or 1 stays within level
        // 3's allowance and an offset of 2 or -2 misses.
        int level = ((ProgressBar) a.findViewById(R.id.progressBar3)).getProgress();
        Play.type(a, String.valueOf(level + off), R.id.btOk);
        Play.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog reveal = (AlertDialog) ShadowDialog.getLatestDialog();
        String told = ((TextView) reveal.findViewById(android.R.id.message)).getText().toString();
        reveal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.waitFor(() -> !reveal.isShowing());
        return told;
    }

    /** Level 3 allows 1 point off: seven right of nine guesses earn a gold cup. */
    @Test
    public void guessesNineLevels() throws Exception {
        DataBaseHelper db = Play.database("estimates");
        EstimatesActivity a = Play.start(EstimatesActivity.class, "3");
        assertEquals("Genius", Play.text(a, R.id.txtMode));

        // OK with nothing typed starts the game.
        Play.type(a, "", R.id.btOk);
        assertEquals("Round 1 of 10", Play.text(a, R.id.txtCau));
        // The first two guesses miss; the loop that follows makes seven right.
        assertTrue(guess(a, 2).contains("Answer: "));
        guess(a, -2);
        // i % 2 gives 0, 1, 0, 1, 0, 1, 0: exact guesses and guesses one over, all within the
        // allowance.
        for (int i = 0; i < 7; i++) guess(a, i % 2);
        // Nine guesses have been answered, so the tenth round is showing when the result is
        // checked.
        assertEquals("Round 10 of 10", Play.text(a, R.id.txtCau));

        assertEquals(a.getString(R.string.button_vang), Play.resultCup());
        // Cup 3 matches the gold text, and the stored level is 3, the level the game was started
        // with.
        assertEquals(3, db.getCupByName("estimates"));
        assertEquals(3, db.getLeverByName("estimates"));
    }
}
