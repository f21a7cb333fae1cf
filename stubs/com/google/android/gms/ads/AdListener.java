// Stand-in for Google Mobile Ads, not the real SDK: no ad is ever filled or shown.
package com.google.android.gms.ads;

/**
 * Ad events under the names that the app calls: a() when the ad closes, d() when it has loaded.
 */
public abstract class AdListener {
    public void a() {}

    public void d() {}

    public void onAdFailedToLoad(int errorCode) {}
}
