/*
 * Tests BeginRating's end-of-round dialogs on a bare Game activity created with a lever or levera
 * extra. showTimeUpResult first shows a time-up dialog with an animated picture, then after a
 * background wait replaces it with the result. showResult shows the result directly. Both show
 * right and wrong counts, a cup picture with its words, and Back, Play again and Next level
 * buttons. The dialogs are read through ShadowDialog.
 */
package com.belralix.iq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/** The end of a round: time-up then result, the result at once, cups, next level, the capture. */
@RunWith(RobolectricTestRunner.class)
public class BeginRatingTest {

    /** Stands in for a game: the result only needs an Activity to finish, recreate or restart. */
    public static class Game extends Activity {
        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            // A plain View is enough content, since the tests use only the Activity's lifecycle
            // and the intents it starts.
            setContentView(new View(this));
        }
    }

    @Before
    public void clipsPlay() {
        // Registers empty media info for any data source, so MediaPlayer use during the dialogs
        // finds info for its source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static Game game(String extra, String value) {
        // setup runs create, start and resume, so the Activity is live before a dialog is shown on
        // it.
        return Robolectric.buildActivity(Game.class, new Intent().putExtra(extra, value)).setup().get();
    }

    /** Runs showTimeUpResult and waits for its background wait to hand over the result dialog. */
    private static Dialog timeUp(Game g, int cup, View.OnClickListener next, int level) throws Exception {
        // 5 right and 2 wrong, which the callers expect back as "Right: 5\nWrong: 2".
        new BeginRating(g).showTimeUpResult(5, 2, cup, next, level);
        Dialog time = ShadowDialog.getLatestDialog();
        assertTrue(time.isShowing());
        // The time-up picture carries an animation.
        assertTrue(time.findViewById(R.id.imageView).getAnimation() != null);
        // Up to 250 waits of 20 ms, about five seconds, for a newer dialog to replace the time-up
        // one.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == time; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The time-up dialog is dismissed once the result appears.
        assertFalse(time.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void assertCup(Dialog d, String heading, int picture, String cup) {
        assertTrue(d.isShowing());
        assertEquals(heading, text(d, R.id.txtChuThich));
        assertEquals(picture, shadowOf(((ImageView) d.findViewById(R.id.imCup)).getDrawable()).getCreatedFromResId());
        assertEquals(cup, text(d, R.id.txtCup));
        // Only a gold cup shows Next level; for every other cup it is gone.
        assertEquals(cup.equals("Gold cup") ? View.VISIBLE : View.GONE, d.findViewById(R.id.btNextLevel).getVisibility());
        assertButtonWords(d);
    }

    /** Back leaves, Play again replays, Next level goes up: the word under each and its description. */
    private static void assertButtonWords(Dialog d) {
        String[] words = {"Back", "Play again"};
        int[] ids = {R.id.btPre, R.id.btNext};
        for (int i = 0; i < 2; i++) {
            View button = d.findViewById(ids[i]);
            assertEquals(words[i], button.getContentDescription().toString());
            // The caption is the second child of the button's parent.
            assertEquals(words[i], ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString());
        }
        assertEquals("Next level", d.findViewById(R.id.btNextLevel).getContentDescription().toString());
    }

    @Test
    public void timeUpShowsItsPictureThenTheResultWhoseButtonsLeaveOrGoOn() throws Exception {
        Game g = game("lever", "1");
        boolean[] next = {false};
        // Cup 2 at level 1 gives the silver result.
        Dialog d = timeUp(g, 2, v -> next[0] = true, 1);
        assertEquals("Right: 5\nWrong: 2", text(d, R.id.txtDungSai));
        assertCup(d, "Very good!", R.drawable.brain_bac, "Silver cup");
        d.findViewById(R.id.btNext).performClick();
        // Play again runs the listener passed in and does not finish the game.
        assertTrue(next[0]);
        assertFalse(g.isFinishing());
        d.findViewById(R.id.btPre).performClick();
        assertFalse(d.isShowing());
        // Back dismisses the dialog and finishes the game.
        assertTrue(g.isFinishing());
    }

    @Test
    public void eachCupHasItsPictureAndWordsInBothResults() throws Exception {
        String unlucky = "Unlucky, try again";
        // Cups 0, 1 and 3 go through the time-up path. Cup 0 uses the same words for its heading
        // and its cup.
        assertCup(timeUp(game("lever", "1"), 0, null, 1), unlucky, R.drawable.ic_brain_none, unlucky);
        assertCup(timeUp(game("lever", "1"), 1, null, 1), "", R.drawable.brain_dong, "Bronze cup");
        assertCup(timeUp(game("lever", "1"), 3, null, 1), "Very good!", R.drawable.brain_vang, "Gold cup");
        String[][] words = {{unlucky, unlucky}, {"", "Bronze cup"}, {"Very good!", "Silver cup"}, {"Amazing!", "Gold cup"}};
        // showResult uses brain_dong1 for both no cup and bronze. The time-up path uses
        // ic_brain_none and brain_dong for those two.
        int[] pictures = {R.drawable.brain_dong1, R.drawable.brain_dong1, R.drawable.brain_bac, R.drawable.brain_vang};
        for (int cup = 0; cup <= 3; cup++) {
            new BeginRating(game("lever", "1")).showResult(4, 1, cup, 1);
            assertCup(ShadowDialog.getLatestDialog(), words[cup][0], pictures[cup], words[cup][1]);
        }
    }

    @Test
    public void nextLevelRestartsTheSameGameOneLevelUpAtMostThree() throws Exception {
        Game g = game("lever", "3");
        // At level 3, Next level restarts the same class still at level 3.
        timeUp(g, 3, null, 3).findViewById(R.id.btNextLevel).performClick();
        Intent started = shadowOf(g).getNextStartedActivity();
        // Joining class name and extra checks both at once, e.g. the Game class name followed by
        // 3.
        assertEquals(Game.class.getName() + "3", started.getComponent().getClassName() + started.getStringExtra("lever"));
        assertTrue(g.isFinishing());
        for (int level = 1; level <= 3; level++) {
            g = game("lever", "" + level);
            new BeginRating(g).showResult(9, 0, 3, level);
            ShadowDialog.getLatestDialog().findViewById(R.id.btNextLevel).performClick();
            // Level 1 goes to 2, level 2 to 3, and level 3 stays at 3.
            assertEquals("" + Math.min(level + 1, 3), shadowOf(g).getNextStartedActivity().getStringExtra("lever"));
            assertTrue(g.isFinishing());
        }
    }

    @Test
    public void showResultBackClosesPlayAgainReplaysAndDailyScoreAdds() {
        // With levera set, showResult(4, 3, 2, 1) adds 5 to the stored daily score, so 10 becomes
        // 15.
        Game g = game("levera", "1");
        new SharePrefer(g).savingPreferences("data_every", "data", "10");
        new BeginRating(g).showResult(4, 3, 2, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Right: 4\nWrong: 3", text(d, R.id.txtDungSai));
        assertEquals(15, new SharePrefer(g).restoringPreferencesInt("data_every", "data", "0"));
        d.findViewById(R.id.btPre).performClick();
        assertFalse(d.isShowing());
        assertTrue(g.isFinishing());

        // Built without extras. Play again here recreates the activity, so the controller ends up
        // holding a new instance.
        ActivityController<Game> c = Robolectric.buildActivity(Game.class).setup();
        Game first = c.get();
        new BeginRating(first).showResult(4, 3, 2, 1);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btNext).performClick();
        assertFalse(d.isShowing());
        // The recreate runs on the main looper, so it happens only after idling.
        ShadowLooper.idleMainLooper();
        assertTrue(first.isDestroyed());
        assertTrue(c.get() != first);
    }

    /**
     * The land qualifier selects landscape resources, where the cup's row is laid out
     * horizontally.
     */
    @Test
    @Config(qualifiers = "land")
    public void showResultInLandscapeUsesTheWideLayout() {
        new BeginRating(game("lever", "1")).showResult(4, 3, 2, 1);
        View cup = ShadowDialog.getLatestDialog().findViewById(R.id.imCup);
        // The cup's grandparent is the row whose orientation changes.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) cup.getParent().getParent()).getOrientation());
        assertButtonWords(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chayAnhSavesTheShownResultAsPng() throws Exception {
        BeginRating rating = new BeginRating(game("lever", "1"));
        rating.showResult(4, 3, 2, 1);
        // Idling lets the result dialog lay out, so the capture has a real width.
        ShadowLooper.idleMainLooper();
        rating.ChayAnh();
        // ChayAnh writes test.png into a folder under external storage, read back here.
        byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "alexdoe/test.png").toPath());
        // Bytes 1 to 3 of every PNG file spell PNG, right after the first signature byte.
        assertEquals("PNG", new String(png, 1, 3));
        // The IHDR width sits at byte offset 16 as a big-endian int and must equal the dialog's
        // decor view width.
        assertEquals(ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth(), ByteBuffer.wrap(png, 16, 4).getInt());
    }
}
