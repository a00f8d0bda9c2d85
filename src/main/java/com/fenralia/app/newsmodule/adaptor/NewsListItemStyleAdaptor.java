package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

import java.util.List;

/**
 * One row per article: its logo and title. Rows of items with a video also show a play mark,
 * whose tap goes to the PlayClickListener with the row and the list.
 */
public class NewsListItemStyleAdaptor extends BaseAdapter {
    private final Context context;
    private final PlayClickListener playClickListener;
    private CatalogItem catalogItem;
    private ListView listView;
    private List<ArticleItem> listContentData;

    public NewsListItemStyleAdaptor(Context context, PlayClickListener playClickListener) {
        this.context = context;
        this.playClickListener = playClickListener;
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

    public List<ArticleItem> getListContentData() {
        return listContentData;
    }

    public void setListContentData(List<ArticleItem> listContentData) {
        this.listContentData = listContentData;
    }

    @Override
    public int getCount() {
        return listContentData == null ? 0 : listContentData.size();
    }

    @Override
    public Object getItem(int position) {
        return listContentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listContentData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lists_news_item, parent, false);
        ArticleItem item = listContentData.get(position);
        ((TextView) row.findViewById(R.id.newsTitle)).setText(item.getTitle());
        ImageView logo = row.findViewById(R.id.newsLogo);
        Glide.with(context).load(item.getLogo()).into(logo);
        View play = row.findViewById(R.id.newsPlay);
        if (TextUtils.isEmpty(item.getVideo())) {
            play.setVisibility(View.GONE);
            play.setOnClickListener(null);
        } else {
            play.setVisibility(View.VISIBLE);
            play.setOnClickListener(v -> playClickListener.onPlayIcoClick(row, listView, item));
        }
        return row;
    }
}
