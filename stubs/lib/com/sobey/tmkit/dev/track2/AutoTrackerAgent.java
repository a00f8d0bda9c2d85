// Stands in for the maker's tracking SDK (com.sobey.tmkit), which is not served: a click is logged and kept as
// the last tracked click; a custom event is logged and kept as the last tracked event.
package com.sobey.tmkit.dev.track2;

import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AutoTrackerAgent {
    private static WeakReference<View> lastClicked = new WeakReference<>(null);

    public static void onViewClick(View view) {
        lastClicked = new WeakReference<>(view);
        Log.d("AutoTrackerAgent", "click " + (view == null ? "null" : view.getClass().getSimpleName() + "#" + view.getId()));
    }

    public static View getLastClicked() {
        return lastClicked.get();
    }

    private static String lastEventName;
    private static Map<String, String> lastEventParams;

    public static void onEvent(String name, Map<String, String> params) {
        lastEventName = name;
        lastEventParams = params;
        Log.d("AutoTrackerAgent", "event " + name + " " + params);
    }

    public static String getLastEventName() {
        return lastEventName;
    }

    public static Map<String, String> getLastEventParams() {
        return lastEventParams;
    }
}
