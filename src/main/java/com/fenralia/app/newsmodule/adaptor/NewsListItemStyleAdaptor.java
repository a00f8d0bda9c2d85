/*
 * Adds to the base adapter only a row layout and two plain fields, catalogItem and listView.
 * Callers store these fields and read them back; this class never uses them.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.widget.ListView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

import java.util.List;

/**
 * The catalog article list: one row per article, its logo beside its title. The rows hold no
 * player, so the play listener is never called.
 */
public class NewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {
    private CatalogItem catalogItem;
    private ListView listView;

    /**
     * The play listener is dropped, not stored.
     */
    public NewsListItemStyleAdaptor(Context context, PlayClickListener playClickListener) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.component_news_item;
    }

    public CatalogItem getCatalogItem() {
        return catalogItem;
    }

    public void setCatalogItem(CatalogItem catalogItem) {
        this.catalogItem = catalogItem;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Returns the live list, not a copy. Changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<ArticleItem> getListContentData() {
        return listContentData;
    }
}
