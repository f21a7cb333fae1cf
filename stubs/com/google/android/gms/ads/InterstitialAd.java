// Stand-in for Google Mobile Ads, not the real SDK: no ad is ever filled or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** There is no ad server here, so every request ends with no fill. */
    public void loadAd(AdRequest request) {
        // Fires the failure inside loadAd itself; the real SDK calls listeners later,
        // asynchronously.
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {}
}
