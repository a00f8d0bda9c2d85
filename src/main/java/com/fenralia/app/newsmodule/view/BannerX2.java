/*
 * Extends the youth Banner with a one-line title overlay and a default indicator. The constructor
 * adds the title view and a page listener that retitles it on each selection. setAdapter adds the
 * indicator, stacks the title and indicator above the pages, and shows the first title. Titles
 * come only from ArticleItem data; other data hides the overlay.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

/**
 * The youth banner with the current item's title in one text view over the bottom (title
 * position 2: the top) of the pages, and a circle indicator in the main colour unless
 * showIndicator is turned off before the adapter is set.
 */
public class BannerX2<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends Banner<T, BA> {
    /**
     * The only value setTitlePosition treats specially; every other value puts the title at the
     * bottom.
     */
    public static final int TITLE_TOP = 2;

    /**
     * Read only inside setAdapter, so changing it afterwards has no effect until the next
     * setAdapter.
     */
    public boolean showIndicator = true;

    /**
     * Kept so that an indicator created later in setAdapter gets the colour set earlier.
     */
    private int mainColor = Color.WHITE;
    private final TextView titleView;

    public BannerX2(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        // Padding in pixels from 8 dp: at density 2 this gives 16 px at the sides and 8 px above
        // and below.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        setTitlePosition(1);
        addView(titleView);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is used directly as an index into the adapter's data.
                showTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setMainColor(int color) {
        mainColor = color;
        setIndicatorSelectedColor(color);
    }

    public void setTitlePosition(int position) {
        // Replaces the whole layout params, which are always full width and wrap the text.
        int gravity = position == TITLE_TOP ? Gravity.TOP : Gravity.BOTTOM;
        titleView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setLines(int lines) {
        // Zero or a negative count still shows one line.
        titleView.setMaxLines(Math.max(lines, 1));
    }

    @Override
    public Banner setAdapter(BA adapter) {
        super.setAdapter(adapter);
        if (showIndicator && getIndicator() == null) {
            setIndicator(new CircleIndicator(getContext()));
            setIndicatorSelectedColor(mainColor);
        }
        // Pages added by the adapter would otherwise draw over the title; the indicator is raised
        // after the title so that it stays on top of it.
        titleView.bringToFront();
        if (getIndicator() != null) {
            getIndicator().getIndicatorView().bringToFront();
        }
        // Titles the first item at once rather than waiting for a selection event.
        showTitle(0);
        return this;
    }

    private void showTitle(int realPosition) {
        BannerAdapter adapter = getAdapter();
        // No adapter or no data leaves the title null, which hides the view instead of reading
        // data that isn't there.
        Object data = adapter == null || adapter.getRealCount() == 0 ? null : adapter.getData(realPosition);
        String title = data instanceof ArticleItem ? ((ArticleItem) data).getTitle() : null;
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
