// Stand-in for Google Mobile Ads, not the real SDK: the listener type that RewardedVideoAd names.
package com.google.android.gms.ads.reward;

/**
 * Declares no callbacks, unlike the real interface with its rewarded-video methods.
 */
public interface RewardedVideoAdListener {
}
