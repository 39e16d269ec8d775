package com.belralix.iq.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the game tests share: the list's set-up, the player's taps and the passing of time. */
public final class Play {
    static final int[] DIGITS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4,
            R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};

    /** As SingleFragment does before a game starts: the database is in place, with rows for names. */
    static DataBaseHelper database(String... names) throws Exception {
        // The sound clips are placeholders that Robolectric cannot read by itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDatabase();
        helper.openDatabase();
        for (String name : names) helper.checkNameExistAndInsert(name);
        return helper;
    }

    /** Starts a game as the single-player list does, with the level that the player picked. */
    static <T extends Activity> T start(Class<T> game, String lever) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), game).putExtra("lever", lever);
        T activity = Robolectric.buildActivity(game, intent).setup().get();
        idle(10);
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass, background threads included, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("waited in vain");
    }

    /** Taps the digit keys for the number, then the key with the given id (0 for none). */
    static void type(Activity activity, String number, int then) {
        for (char c : number.toCharArray()) activity.findViewById(DIGITS[c - '0']).performClick();
        if (then != 0) activity.findViewById(then).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The result dialog, once it is up (an ad dialog may come up over it). */
    static Dialog result() throws InterruptedException {
        waitFor(() -> !Games6Rig.shownResults().isEmpty());
        List<Dialog> shown = Games6Rig.shownResults();
        return shown.get(shown.size() - 1);
    }

    /** The result dialog's cup line. */
    static String resultCup() throws InterruptedException {
        return ((TextView) result().findViewById(R.id.txtCup)).getText().toString();
    }

    private Play() {
    }
}
