/*
 * Converts dp to pixels by system density, rounded: 10 dp at 2.625 gives 26.
 */
package com.mirino.sdk.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
