// Stands in for StatusBarUtil (com.jaeger.statusbarutil), whose getStatusBarHeight is private in the published
// library: it reads the platform's status_bar_height dimen.
package com.jaeger.library;

import android.content.Context;

public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
