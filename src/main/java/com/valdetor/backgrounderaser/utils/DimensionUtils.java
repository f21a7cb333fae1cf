/*
 * Converts dp to whole pixels, rounding to the nearest: at density 1.5, 11 dp gives 16.5, rounded
 * to 17 px.
 */
package com.valdetor.backgrounderaser.utils;

import android.content.Context;

public class DimensionUtils {

    /** Pixels for dp at the display's density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
