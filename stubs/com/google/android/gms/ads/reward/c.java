// Stand-in for Google Mobile Ads, not the real SDK: the listener type that reward.b names.
package com.google.android.gms.ads.reward;

public interface c {
}
