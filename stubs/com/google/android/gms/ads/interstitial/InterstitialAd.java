// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
// Only the members that the app calls. There is no ad network: nothing is shown and every load fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private InterstitialAd() {
    }

    /** No ad network is reachable: the load always fails, so callers fall back to their own ads. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad network in this build (stand-in): " + adUnitId));
    }

    public void show(Activity activity) {
    }
}
