package com.obvivex.appnest.refreshlayout.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the current display.
 */
public class NSDensityUtil {

    /**
     * Rounded to the nearest pixel; for example 40dp at density 3.0 gives 120px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 before the int cast rounds halves up for non-negative values; 1.5dp at density
        // 1.0 gives 2px.
        return (int) (dpValue * scale + 0.5f);
    }
}
