/*
 * Reuses BannerFragment's AdView unchanged and only switches the preference its unit id is read
 * from.
 */
package com.ralvalio.ads;

/**
 * The native ad shown on the start screen; its unit id is stored under admob_native.
 */
public class NativeAdFragment extends BannerFragment {

    @Override
    protected String adUnitKey() {
        return "admob_native";
    }
}
