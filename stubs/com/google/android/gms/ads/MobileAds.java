// Stand-in for Google Mobile Ads, not the real SDK: no ad is ever filled or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialises the SDK with the app id: nothing to do here. */
    public static void initialize(Context context, String appId) {}
}
