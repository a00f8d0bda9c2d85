/*
 * Callback a video row uses to hand its play tap to the owner, which can then place a player in
 * the given container.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;

/**
 * Told when the play mark of a video row is tapped: the row, the view that holds the player,
 * and the row's item.
 */
public interface PlayClickListener {
    void onPlayIcoClick(View rootView, ViewGroup container, ArticleItem item);
}
