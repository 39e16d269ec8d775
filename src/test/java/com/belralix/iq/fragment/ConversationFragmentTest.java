/*
 * Tests MainActivity's daily exercise list, opened through HomeMenu. The list shows five different
 * games and today's date, and keeps the same five when reopened or rebuilt on the same day. It
 * redraws once the stored day changes and saves the new draw to preferences. Tapping a row starts
 * a game whose lever and levera extras follow what HomeMenu.store saved. A daily game's score
 * waits in the data_every preference until the screen is left, then moves into the database's
 * daily scores.
 */
package com.belralix.iq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belralix.iq.HomeMenu;
import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.model.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    private static List<String> openDaily(MainActivity a) {
        HomeMenu.open(a, HomeMenu.DAILY);
        // Returns the rows as the adapter now holds them, by each MainMenu's name.
        return shownDaily(a);
    }

    private static List<String> shownDaily(MainActivity a) {
        ListView list = a.findViewById(R.id.lvDaily);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MainMenu) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static Intent tap(MainActivity a, int row) {
        HomeMenu.tap(a.findViewById(R.id.lvDaily), row);
        Intent started = shadowOf(a).getNextStartedActivity();
        // Each row must start an explicit component.
        assertNotNull(started.getComponent());
        return started;
    }

    @Test
    public void showsFiveGamesForTodayAndStartsOneAtItsNextLevel() {
        MainActivity a = HomeMenu.start().get();
        List<String> names = openDaily(a);
        // Five rows, all with different names.
        assertEquals(5, new HashSet<>(names).size());
        assertEquals("Today: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) a.findViewById(R.id.tvToday)).getText().toString());

        // After store(a, null, 2, 3) the tapped game starts at level 3 in both extras; after
        // store(a, null, 1, 1) it starts at level 1.
        HomeMenu.store(a, null, 2, 3);
        Intent gold = tap(a, 0);
        assertEquals("3", gold.getStringExtra("lever"));
        assertEquals("3", gold.getStringExtra("levera"));
        HomeMenu.store(a, null, 1, 1);
        Intent plain = tap(a, 4);
        assertEquals("1", plain.getStringExtra("lever"));
        assertEquals("1", plain.getStringExtra("levera"));
    }

    @Test
    public void drawIsKeptForTheDayAndRedrawnOnAnotherDay() {
        MainActivity a = HomeMenu.start().get();
        List<String> first = openDaily(a);
        HomeMenu.back(a);
        assertEquals(first, openDaily(a));
        HomeMenu.back(a);

        SharePrefer prefer = new SharePrefer(a);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Saves a day of the month other than today's, so the next open sees a new day.
        prefer.savingPreferences("today", "today", today.equals("1") ? "2" : "1");
        List<String> next = openDaily(a);
        assertEquals(5, next.size());
        // The new day redraws, so the five differ from the first draw.
        assertNotEquals(first, next);
        assertEquals(today, prefer.restoringPreferencesStr("today", "today", "0"));
        // The drawn names are stored joined with a leading comma and space, e.g. ", A, B, C, D, E"
        // for five names A to E.
        assertEquals(", " + String.join(", ", next),
                prefer.restoringPreferencesStr("today_exercise", "today_exercise", ""));
    }

    @Test
    public void listBuiltAgainOnTheSameDayShowsTheSameFive() {
        MainActivity a = HomeMenu.start().get();
        List<String> first = openDaily(a);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment daily = fm.findFragmentById(R.id.container);
        for (int i = 0; i < 2; i++) {
            // Detaching and attaching rebuilds the fragment's view on the same day, which must not
            // redraw the list.
            fm.beginTransaction().detach(daily).commitNow();
            fm.beginTransaction().attach(daily).commitNow();
            assertEquals(first, shownDaily(a));
        }
        // Row 4 still starts a game after the rebuilds.
        tap(a, 4);
    }

    @Test
    public void dailyGameScoreReachesEveryDayWhenTheScreenIsLeft() {
        MainActivity a = HomeMenu.start().get();
        openDaily(a);
        Intent started = tap(a, 0);
        Activity game = Robolectric.buildActivity(Activity.class,
                new Intent().putExtras(started.getExtras())).setup().get();
        // The game started from the daily list carries its extras, so showResult counts its score
        // as daily: 5 in data_every.
        new BeginRating(game).showResult(4, 3, 2, 1);
        SharePrefer prefer = new SharePrefer(a);
        assertEquals("5", prefer.restoringPreferencesStr("data_every", "data", "0"));
        game.finish();

        // Leaving the daily screen moves the pending score into the database and resets data_every
        // to 0.
        HomeMenu.back(a);
        DataBaseHelper h = new DataBaseHelper(a);
        // The daily scores hold just this one score.
        assertEquals(Arrays.asList(5f), h.getTop5());
        h.close();
        assertEquals("0", prefer.restoringPreferencesStr("data_every", "data", "0"));
    }
}
