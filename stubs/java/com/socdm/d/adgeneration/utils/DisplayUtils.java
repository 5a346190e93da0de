// Stand-in for com.socdm.d.adgeneration.utils.DisplayUtils (Ad Generation SDK): dp to pixels.
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getPixels(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
