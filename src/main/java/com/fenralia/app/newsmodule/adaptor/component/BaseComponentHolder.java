/*
 * Builds a component row at construction: the title view and the given content layout are inflated
 * into itemView in that order. setComponent stores the component and names the title row.
 * getElementList then parses that component's element text into articles.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a component row: a title row (root_title) showing the component's name, then the
 * component's own content layout below it.
 */
public class BaseComponentHolder extends BaseViewHolder {
    private final View titleView;
    private final TextView titleName;
    private ComponentItem componentItem;

    public BaseComponentHolder(View itemView, int layout) {
        super(itemView);
        // itemView must be a ViewGroup. The title goes in first, then the content.
        ViewGroup row = (ViewGroup) itemView;
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        titleView = inflater.inflate(R.layout.component_title, row, false);
        row.addView(titleView);
        row.addView(inflater.inflate(layout, row, false));
        titleName = titleView.findViewById(R.id.component_name);
    }

    public void setComponent(ComponentItem componentItem) {
        this.componentItem = componentItem;
        titleName.setText(componentItem.name);
    }

    /** The element array of the component last set, as articles. */
    public List<ArticleItem> getElementList() {
        // Before setComponent, or when the element text isn't a JSON array, the exception is
        // printed and an empty list is returned. Entries that are not objects are skipped.
        List<ArticleItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(componentItem.getElement());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(ArticleItem.parse(object));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void hideTitleView() {
        // Only the title row is hidden; the content stays visible.
        titleView.setVisibility(View.GONE);
    }
}
