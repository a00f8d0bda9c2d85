/*
 * A thin subclass: the base adaptor does all the binding, and this class only names the row layout
 * it inflates for each grid cell.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * Grid cells of the essence-list component: the article's logo above its title.
 */
public class JinghuaItemGridViewAdapter extends BaseNewsListStyleItemAdaptor {
    public JinghuaItemGridViewAdapter(Context context) {
        super(context);
    }

    /**
     * This layout resource is the only thing that sets this adaptor apart from the other style
     * adaptors.
     */
    @Override
    protected int getItemLayout() {
        return R.layout.component_grid_item;
    }
}
