/*
 * Keeps the row view and two public slots that ComponentListItemStyleAdaptor.prepare fills: the
 * catalog and, as otherData, its catid.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;

/**
 * Base of the component holders: the row view, the catalog the rows belong to and the
 * caller's extra data.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View rootView;
    public CatalogItem catalogItem;
    public Object otherData;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public Context getContext() {
        // Gives the same context as itemView, since rootView is that view.
        return rootView.getContext();
    }
}
