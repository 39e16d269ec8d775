/*
 * Checks that each key passed to MainActivity.loadFragment puts its fragment into the container.
 * It also checks that back returns to HomeFragment and leaves the back stack empty, and that an
 * unknown key leaves HomeFragment showing.
 */
package com.belralix.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.belralix.iq.fragment.ConversationFragment;
import com.belralix.iq.fragment.HomeFragment;
import com.belralix.iq.fragment.OtherFragment;
import com.belralix.iq.fragment.SettingFragment;
import com.belralix.iq.fragment.SingleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachKeyOpensItsScreenAndBackReturnsHome() {
        MainActivity a = HomeMenu.start().get();
        String[] keys = {"single", "conver", "setting", "other"};
        Class<?>[] screens = {SingleFragment.class, ConversationFragment.class, SettingFragment.class,
                OtherFragment.class};
        for (int i = 0; i < keys.length; i++) {
            a.loadFragment(keys[i]);
            // Runs the queued fragment transaction, so the container holds the new fragment before
            // it is inspected.
            ShadowLooper.idleMainLooper();
            assertEquals(keys[i], screens[i], shown(a).getClass());
            HomeMenu.back(a);
            assertTrue(keys[i], shown(a) instanceof HomeFragment);
            // A count of 0 shows that back popped the screen's entry rather than stacking
            // HomeFragment on top.
            assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        }
        // A key that matches no screen must leave the home screen in place.
        a.loadFragment("nothing");
        ShadowLooper.idleMainLooper();
        assertTrue(shown(a) instanceof HomeFragment);
    }
}
