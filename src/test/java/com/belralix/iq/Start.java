/*
 * Starts the app the way the launcher would, under the vi-rVN qualifier. It resolves the activity
 * class named by the package's launch intent and builds that activity with the intent. It then
 * lets the main looper run for up to ten seconds and prints the title, the home message and each
 * menu row's name and day. The assertions run after printing, so the output appears even when a
 * check fails. They expect MainActivity, four menu rows and an English message, even under the
 * Vietnamese qualifier.
 */
package com.belralix.iq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belralix.iq.model.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric: starts the launcher activity that the manifest names, as
 * Android does when the icon is tapped, and prints what the home screen shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "vi-rVN")
public class Start {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager finds the launcher activity that the manifest declares, so the test
        // follows the manifest rather than naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Advances the main looper's clock by ten seconds, running the work posted during startup
        // before the views are read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        ListView menu = activity.findViewById(R.id.lvMenu);
        TextView message = activity.findViewById(R.id.tvMes);
        System.out.println("Started " + cls.getName() + ": " + activity.getTitle());
        System.out.println("Message: " + message.getText());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MainMenu item = (MainMenu) menu.getAdapter().getItem(i);
            System.out.println("  " + item.getName() + " - " + item.getDay());
        }
        assertEquals(MainActivity.class, cls);
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("Hello ! Daily brain exercises", message.getText().toString());
    }
}
