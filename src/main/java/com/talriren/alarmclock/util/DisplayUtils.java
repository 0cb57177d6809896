/*
 * Converts density-independent pixels to pixels for the screen behind a context.
 */
package com.talriren.alarmclock.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest: 1.5 dp at density 2.75 is 4.125, giving 4.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
