/*
 * Reuses the base class's list and row layout but replaces getView with a grid cell. The title
 * always shows, and the image is sized from the GridView's column width unless isPlainText is set.
 * In tab mode one cell takes a selected state.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * Grid of equal cells for the big-picture component: each cell is an image, as high as the
 * column width divided by percent (width over height), under which the title sits. Plain text
 * cells show the title only. For the tab component (type 999912) the cell at selectIndex is shown
 * selected, in the main colour.
 */
public class AssemblyEqualbannerAtapter extends BaseNewsListStyleItemAdaptor {
    public static final int TYPE_TABLE = 999912;

    /**
     * Width over height. A value of 0, or a negative, infinite or NaN value, leaves the layout's
     * own image height.
     */
    public float percent;
    public int col;
    public int category;
    public int type;
    public boolean isPlainText;
    public int selectIndex;

    public AssemblyEqualbannerAtapter(Context context, float percent, int col) {
        super(context);
        this.percent = percent;
        this.col = col;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.component_grid_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        ArticleItem item = getItem(position);
        CornerBlurView image = view.findViewById(R.id.item_image);
        TextView title = view.findViewById(R.id.item_title);
        title.setText(item.getTitle());

        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
        if (isPlainText) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // A parent other than a GridView, or one not yet laid out, gives 0 and skips the
            // resize.
            int columnWidth = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
            if (columnWidth > 0 && percent > 0 && !Float.isInfinite(percent)) {
                // Example: a 300 px column and percent 1.5 give an image 200 px high.
                image.getLayoutParams().height = (int) (columnWidth / percent);
            }
            image.load(item.getLogo(), config.isRound());
        }

        // Outside tab mode no cell is selected, and every title is dark grey.
        boolean selected = type == TYPE_TABLE && position == selectIndex;
        view.setSelected(selected);
        // The config colour must be a string that Color.parseColor accepts, such as #RRGGBB;
        // otherwise the call throws.
        title.setTextColor(selected ? Color.parseColor(config.getColor()) : Color.DKGRAY);
        return view;
    }
}
