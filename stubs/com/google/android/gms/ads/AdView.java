// Stand-in for Google Mobile Ads, not the real SDK: an empty view where a banner would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    /**
     * Does nothing, unlike the real AdView, which requests a banner.
     */
    public void loadAd(AdRequest request) {}

    /** No ad is ever filled, so the view takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
