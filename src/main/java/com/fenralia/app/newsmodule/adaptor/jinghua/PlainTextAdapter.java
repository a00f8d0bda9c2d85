/*
 * A subclass of the shared style adaptor that changes nothing but the row layout.
 */
package com.fenralia.app.newsmodule.adaptor.jinghua;

import android.content.Context;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * Rows of titles only, with no image.
 */
public class PlainTextAdapter extends BaseNewsListStyleItemAdaptor {
    public PlainTextAdapter(Context context) {
        super(context);
    }

    /**
     * Swapping this resource is the whole customization; binding stays in the base class.
     */
    @Override
    protected int getItemLayout() {
        return R.layout.component_plain_text_item;
    }
}
