/*
 * Keeps the list, and on stopPlay walks its view tree to stop each VideoView found in it.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

/**
 * Controls the videos that play inside the rows of one list.
 */
public class VideoListPlayerUtil {
    private final ListView listView;

    public VideoListPlayerUtil(Activity activity, ListView listView) {
        this.listView = listView;
    }

    /** Stops every video playing in the list's rows. */
    public void stopPlay() {
        stopIn(listView);
    }

    /**
     * Depth-first: a VideoView is stopped and not searched further, and every child of any other
     * ViewGroup is visited. A ListView holds only its on-screen rows as children, so only those
     * rows are reached.
     */
    private void stopIn(View view) {
        if (view instanceof VideoView) {
            ((VideoView) view).stopPlayback();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                stopIn(group.getChildAt(i));
            }
        }
    }
}
