// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
// Only the members that the app calls. There is no ad network: nothing is shown and every load fails.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
