/*
 * Only picks the row layout, the same one NewsListItemStyleAdaptor uses. The pay label appears
 * only once a caller sets isEssenceList.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * Essence-list rows: the article's logo beside its title.
 */
public class CatalogEssenceNewsListAdaptor extends BaseNewsListStyleItemAdaptor {
    public CatalogEssenceNewsListAdaptor(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.component_news_item;
    }
}
