// Stands in for the maker's tracking SDK (com.sobey.tmkit), which is not served: clicks and custom events are
// logged, and the last event's parameters are kept.
package com.sobey.tmkit.dev.track2;

import android.util.Log;
import android.view.View;

import java.util.Map;

public class AutoTrackerAgent {
    private static Map<String, String> lastEventParams;

    public static void onViewClick(View view) {
        Log.d("AutoTrackerAgent", "click " + (view == null ? "null" : view.getClass().getSimpleName() + "#" + view.getId()));
    }

    public static void onEvent(String name, Map<String, String> params) {
        lastEventParams = params;
        Log.d("AutoTrackerAgent", "event " + name + " " + params);
    }

    public static Map<String, String> getLastEventParams() {
        return lastEventParams;
    }
}
