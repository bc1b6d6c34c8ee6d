/*
 * Maps the display's dpi to a density bucket index for choosing themed art.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Reads the display's metrics. */
public final class DisplayMetricsHelper {
    private static final int[] DENSITIES = {DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
            DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH,
            DisplayMetrics.DENSITY_XXXHIGH};

    private DisplayMetricsHelper() {
    }

    /** The index of the display's density bucket (0 ldpi ... 5 xxxhdpi) that themed art is picked by. */
    public static int getThemeIndex(Activity activity) {
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        int index = 0;
        // Stops at the first bucket whose dpi is at least the display's, capped at 5: 240 dpi
        // gives 2, 280 gives 3, 100 gives 0 and 700 gives 5.
        while (index < DENSITIES.length - 1 && dpi > DENSITIES[index]) {
            index++;
        }
        return index;
    }
}
