/*
 * Turns dp into whole pixels using the screen density.
 */
package com.utils;

import android.content.Context;

/** Converts between dp and pixels. */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
