// Stand-in for Google Mobile Ads, not the real SDK: no ad is ever filled or shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
