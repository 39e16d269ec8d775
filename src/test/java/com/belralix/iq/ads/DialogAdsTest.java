/*
 * Tests the promotion dialog that DialogAds.showMyAds shows over BeginRatingTest's Game activity.
 * The promotion list is read from the private adList by reflection after addData. The shown dialog
 * is matched to an entry by title, so its description, player count, rating, icon and optional
 * background can be compared. Since showMyAds shows a dialog only on some calls, the helper
 * repeats it until a new dialog appears. Other tests cover Install's store link, its web fallback
 * when only a browser resolves, and that nothing shows offline.
 */
package com.belralix.iq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.dialog.BeginRatingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogAdsTest {

    /**
     * A fresh Game activity per test instance; dialogs are shown over it and started activities
     * are read from it.
     */
    private final Activity game = Robolectric.buildActivity(BeginRatingTest.Game.class).setup().get();

    /** The promotions that addData names, in its own order after the shuffle. */
    @SuppressWarnings("unchecked")
    private List<MyAds> promotions() throws Exception {
        DialogAds ads = new DialogAds(game);
        ads.addData();
        // adList is private, so it is read by reflection.
        Field f = DialogAds.class.getDeclaredField("adList");
        f.setAccessible(true);
        return (List<MyAds>) f.get(ads);
    }

    /**
     * Finds the promotion whose title the dialog shows, using a freshly built list from
     * promotions(); null if no title matches.
     */
    private MyAds shown(Dialog d) throws Exception {
        String title = ((TextView) d.findViewById(R.id.tvTitle)).getText().toString();
        for (MyAds a : promotions()) if (a.getTitle().equals(title)) return a;
        return null;
    }

    /** Calls showMyAds, as each game's end does, until the coin falls. */
    private Dialog showAd() {
        Dialog before = ShadowDialog.getLatestDialog();
        // At most 60 calls; the loop stops as soon as the latest dialog differs from the one
        // before.
        for (int i = 0; i < 60 && ShadowDialog.getLatestDialog() == before; i++) {
            new DialogAds(game).showMyAds();
        }
        // Fails if 60 calls in a row showed nothing new.
        assertTrue(ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void connectedShowsOneRandomPromotionInstallOpensItsStoreAndCloseCloses() throws Exception {
        boolean withPicture = false, withoutPicture = false;
        // Repeats until both kinds of promotion have been seen: one with a background picture and
        // one without.
        while (!withPicture || !withoutPicture) {
            Dialog d = showAd();
            assertTrue(d.isShowing());
            MyAds ad = shown(d);
            assertEquals(ad.getMota(), ((TextView) d.findViewById(R.id.tvMota)).getText().toString());
            assertEquals("Have " + ad.getLuotTai() + " players.", ((TextView) d.findViewById(R.id.tvNumPlayer)).getText().toString());
            assertEquals(ad.getRate(), ((RatingBar) d.findViewById(R.id.ratingBar)).getRating(), 0.01f);
            assertEquals(ad.getIcon(), shadowOf(((ImageView) d.findViewById(R.id.imIcon)).getDrawable()).getCreatedFromResId());
            ImageView back = d.findViewById(R.id.imBack);
            // A background of 0 means the dialog has no imBack view at all.
            if (ad.getBackground() == 0) {
                assertNull(back);
                withoutPicture = true;
            } else {
                assertEquals(ad.getBackground(), shadowOf(back.getDrawable()).getCreatedFromResId());
                withPicture = true;
            }
            d.findViewById(R.id.btInstall).performClick();
            assertEquals(Uri.parse("market://details?id=" + ad.getLink()), shadowOf(game).getNextStartedActivity().getData());
            // Install leaves the dialog open; Close is what dismisses it.
            assertTrue(d.isShowing());
            d.findViewById(R.id.imClose).performClick();
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void installFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
        String web = "https://play.google.com/store/apps/details?id=";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        for (MyAds a : promotions()) {
            // Registers a browser only for each promotion's web page URL, so the https form
            // resolves and the market form does not.
            shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(web + a.getLink())), browser);
        }
        // With activity checking on, starting an intent that nothing resolves fails, which pushes
        // Install onto the web page URL.
        shadowOf(game.getApplication()).checkActivities(true);
        Dialog d = showAd();
        d.findViewById(R.id.btInstall).performClick();
        assertEquals(Uri.parse(web + shown(d).getLink()), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void offlineShowsNothing() {
        // No active network: 40 calls of showMyAds must leave the latest dialog unchanged.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 40; i++) new DialogAds(game).showMyAds();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
