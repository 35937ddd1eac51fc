/*
 * Turns dp values into pixels using the system display density, and reads the screen width and
 * height in pixels from a context's display metrics. The three conversion methods all compute the
 * same result.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, 6dp at density 2.75 gives 16.5 + 0.5 = 17.0, which becomes 17.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
