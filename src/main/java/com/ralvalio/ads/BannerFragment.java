/*
 * Creates an AdView in code as the fragment's whole view and requests one ad as soon as the view
 * is made. The unit id is read from the preference named by adUnitKey, which subclasses override.
 */
package com.ralvalio.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvalio.AppDataLoaded;

/**
 * A banner ad whose unit id comes from the stored app data.
 */
public class BannerFragment extends Fragment {

    /** The preference that holds this fragment's ad unit id. */
    protected String adUnitKey() {
        return "admob_banner";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(getContext());
        // An id that no load has stored yet comes back as the empty string.
        adView.setAdUnitId(AppDataLoaded.preferences.getString(adUnitKey(), ""));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
