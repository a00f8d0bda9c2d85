/*
 * Every tap ends in the same screen, whatever the item's type or catalog.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.appfactory.StartAdInfoActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * Opens a tapped news item. The app has one detail screen, StartAdInfoActivity, which shows the
 * item's url under its title.
 */
public class NewsItemClickUtils {

    /**
     * Only the item's url and title go into the intent, under the keys "url" and "title", and the
     * screen is started from the given context.
     */
    public static void OpenItemNewsHandle(Context context, int type, ArticleItem item, CatalogItem catalog) {
        Intent intent = new Intent(context, StartAdInfoActivity.class);
        intent.putExtra("url", item.getUrl());
        intent.putExtra("title", item.getTitle());
        context.startActivity(intent);
    }
}
