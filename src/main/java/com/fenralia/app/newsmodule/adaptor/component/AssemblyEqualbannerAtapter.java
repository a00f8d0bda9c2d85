package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of equal cells for the big-picture component: each cell is an image, as high as the
 * column width divided by percent (width over height), under which the title sits. Plain text
 * cells show the title only. For the tab component (type 999912) the cell at selectIndex is shown
 * selected, in the main colour.
 */
public class AssemblyEqualbannerAtapter extends BaseAdapter {
    public static final int TYPE_TABLE = 999912;

    public float percent;
    public int col;
    public int category;
    public int type;
    public boolean isPlainText;
    public int selectIndex;

    private final Context context;
    private List<ArticleItem> listContentData = new ArrayList<>();

    public AssemblyEqualbannerAtapter(Context context, float percent, int col) {
        this.context = context;
        this.percent = percent;
        this.col = col;
    }

    public void setListContentData(List<ArticleItem> listContentData) {
        this.listContentData = listContentData;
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
        CornerBlurView image = view.findViewById(R.id.item_image);
        TextView title = view.findViewById(R.id.item_title);
        title.setText(item.getTitle());

        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
        if (isPlainText) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            int columnWidth = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
            if (columnWidth > 0 && percent > 0 && !Float.isInfinite(percent)) {
                image.getLayoutParams().height = (int) (columnWidth / percent);
            }
            image.load(item.getLogo(), config.isRound());
        }

        boolean selected = type == TYPE_TABLE && position == selectIndex;
        view.setSelected(selected);
        title.setTextColor(selected ? Color.parseColor(config.getColor()) : Color.DKGRAY);
        return view;
    }
}
