package com.belralix.iq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.database.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Shared steps for the game tests of this package: start a game as the lists do, wait, read. */
final class Games6Rig {
    private Games6Rig() {
    }

    /** Copies the database as the lists do on first use, then starts the game with "lever". */
    static <T extends Activity> ActivityController<T> start(Class<T> cls, String lever) throws Exception {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).createDatabase();
        // Silent stand-ins for the sound clips, so the games' players start as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("lever", lever);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background tasks post their results, running the main looper until cond holds. */
    static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            idle(100);
        }
    }

    /**
     * For each row {right, wrong, cup}: sets the game's two counters (wrongField may be null),
     * ends the game with end and checks the cup then stored under key (reset to none first).
     */
    static void assertCups(Object game, String key, String rightField, String wrongField,
                           int[][] rows, Callable<?> end) throws Exception {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        for (int[] r : rows) {
            db.getWritableDatabase().execSQL("UPDATE single_lever SET cup = 0 WHERE name = ?", new Object[]{key});
            set(game, rightField, r[0]);
            if (wrongField != null) set(game, wrongField, r[1]);
            end.call();
            assertEquals(Arrays.toString(r), r[2], db.getCupByName(key));
        }
    }

    /** Ends a timed game as its countdown does when the time is up. */
    static Callable<?> timeUp(Object game, String timerField) {
        return () -> {
            ((CountDownTimer) get(game, timerField)).onFinish();
            return null;
        };
    }

    static int cup(String key) {
        return new DataBaseHelper(RuntimeEnvironment.getApplication()).getCupByName(key);
    }

    static int level(String key) {
        return new DataBaseHelper(RuntimeEnvironment.getApplication()).getLeverByName(key);
    }

    /** The result dialog, once it shows (an ad dialog may come before or after it). */
    static Dialog result() throws InterruptedException {
        waitUntil(() -> !shownResults().isEmpty());
        List<Dialog> shown = shownResults();
        return shown.get(shown.size() - 1);
    }

    /** The result dialogs on screen now. */
    static List<Dialog> shownResults() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txtCup) != null) shown.add(d);
        return shown;
    }

    static String resultCup() throws InterruptedException {
        return ((TextView) result().findViewById(R.id.txtCup)).getText().toString();
    }

    /** The drawable resource that an ImageView shows. */
    static int shownRes(android.widget.ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
