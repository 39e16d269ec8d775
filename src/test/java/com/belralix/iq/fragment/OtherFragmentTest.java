/*
 * Checks that each row of the other-apps screen fires an ACTION_VIEW intent, using open to click a
 * row and read back the intent it started. The first two rows must give market: links. The third
 * row is clicked only after the shadow package manager knows a browser for the https store page
 * and activity checking is on, and it must then open that web address.
 */
package com.belralix.iq.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belralix.iq.HomeMenu;
import com.belralix.iq.MainActivity;
import com.belralix.iq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherFragmentTest {

    /**
     * Clicks the row and takes the next started activity from the shadow, so each call uses up
     * exactly one intent. If the click starts nothing, view is null and the getAction call fails.
     */
    private static String open(MainActivity a, int row) {
        a.findViewById(row).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void rowsOpenTheirStorePageOrTheWebPageWithoutAStore() {
        MainActivity a = HomeMenu.start().get();
        HomeMenu.open(a, HomeMenu.OTHER);
        assertEquals("market://details?id=com.belralix.carrescue", open(a, R.id.btJackal));
        assertEquals("market://details?id=belralix.com.timbushn", open(a, R.id.btBus));

        // No app answers market: links, a browser answers the web page.
        String web = "https://play.google.com/store/apps/details?id=com.belralix.datbom";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checking on, Robolectric will not start an intent that no registered activity
        // resolves, so only the web intent registered above can go through.
        shadowOf(a.getApplication()).checkActivities(true);
        assertEquals(web, open(a, R.id.btBomb));
    }
}
