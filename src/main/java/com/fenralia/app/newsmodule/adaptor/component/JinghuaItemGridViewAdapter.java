package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the essence-list component: the article's logo above its title.
 */
public class JinghuaItemGridViewAdapter extends BaseAdapter {
    private final Context context;
    private List<ArticleItem> listContentData = new ArrayList<>();

    public JinghuaItemGridViewAdapter(Context context) {
        this.context = context;
    }

    public void setListContentData(List<ArticleItem> listContentData) {
        this.listContentData = listContentData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listContentData.size();
    }

    @Override
    public ArticleItem getItem(int position) {
        return listContentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.component_grid_item, parent, false);
        ArticleItem item = getItem(position);
        ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
        CornerBlurView image = view.findViewById(R.id.item_image);
        image.load(item.getLogo(), AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound());
        return view;
    }
}
