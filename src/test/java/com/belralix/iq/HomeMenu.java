package com.belralix.iq;

import android.content.ContentValues;
import android.content.Context;
import android.widget.ListView;

import com.belralix.iq.database.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app as a user starts it: MainActivity with its home menu, and taps on list rows. */
public final class HomeMenu {
    public static final int SINGLE = 0, DAILY = 1, SETTING = 2, OTHER = 3;

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Taps a home menu entry, as HomeFragment's list sends it to MainActivity.loadFragment. */
    public static void open(MainActivity a, int entry) {
        tap(a.findViewById(R.id.lvMenu), entry);
    }

    public static void tap(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Stores a game's level and cup (every game's when game is null), as finished rounds do. */
    public static void store(Context context, String game, int lever, int cup) {
        ContentValues v = new ContentValues();
        v.put("lever", lever);
        v.put("cup", cup);
        DataBaseHelper h = new DataBaseHelper(context);
        h.getWritableDatabase().update("single_lever", v, game == null ? null : "name = ?",
                game == null ? null : new String[]{game});
        h.close();
    }

    public static void back(MainActivity a) {
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
    }
}
