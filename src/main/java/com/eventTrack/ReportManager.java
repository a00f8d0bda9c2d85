/*
 * Keeps one eagerly created instance and turns each method call into one tracking event: the
 * arguments become a string map under fixed keys, handed with the event name to
 * AutoTrackerAgent.onEvent.
 */
package com.eventTrack;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends the app's tracking events to the tracking SDK. */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** A red packet of a live show was grabbed: robbed is "true" when money was won, else "false". */
    public void get_red_pocket_on_live_show(String liveId, String title, String redpackType, String robbed,
                                            String author, String Author) {
        // LinkedHashMap keeps keys in the order they are put; keys are case-sensitive, so author
        // and Author go out as two separate keys.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("live_id", liveId);
        params.put("title", title);
        params.put("redpack_type", redpackType);
        params.put("is_robbed", robbed);
        params.put("author", author);
        params.put("Author", Author);
        AutoTrackerAgent.onEvent("red_pocket_on_live_show", params);
    }
}
