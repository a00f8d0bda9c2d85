/*
 * Binds ArticleItem rows. Subclasses give only the row layout, and getView fills whichever of the
 * three known views that layout contains. The essence flag switches titles to payTips. Image
 * loading reads the server config's round setting on each bind. details builds the info line from
 * the item's ShowSwitch.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of articles, one row each from the subclass's layout: the title, the logo when the
 * layout has an image, and a line of the details that the item's show-switches allow when it has
 * item_info. In an essence list a paid article's title is led by the pay label.
 */
public abstract class BaseNewsListStyleItemAdaptor extends BaseAdapter {
    /**
     * Public and false by default, so titles stay plain unless a caller turns this on before
     * binding.
     */
    public boolean isEssenceList;

    protected final Context context;
    /**
     * Starts empty, so the count is 0 before any data arrives.
     */
    protected List<ArticleItem> listContentData = new ArrayList<>();

    public BaseNewsListStyleItemAdaptor(Context context) {
        this.context = context;
    }

    /** The row layout; it holds item_title and may hold item_image. */
    protected abstract int getItemLayout();

    public void setListContentData(List<ArticleItem> listContentData) {
        // Kept by reference, not copied. The list must not be null, because getCount reads its
        // size.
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row. Every view below is set on each bind, so no text or visibility is
        // left over from an earlier article.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        ArticleItem item = getItem(position);
        TextView title = view.findViewById(R.id.item_title);
        if (isEssenceList) {
            PayTipsUtilsKt.payTips(title, context.getText(R.string.pay_a_pei), item,
                    context.getResources().getDimensionPixelSize(R.dimen.pay_label_size),
                    context.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
        } else {
            title.setText(item.getTitle());
        }
        CornerBlurView image = view.findViewById(R.id.item_image);
        if (image != null) {
            image.load(item.getLogo(), AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound());
        }
        TextView info = view.findViewById(R.id.item_info);
        if (info != null) {
            String details = details(item);
            info.setText(details);
            // An empty line is hidden rather than left as a blank gap.
            info.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    /** Source, publish date, hit, interaction and comment counts, each only when its switch is on. */
    private String details(ArticleItem item) {
        List<String> parts = new ArrayList<>();
        ShowSwitch show = item.mShowSwitch;
        // An item without switches gets an empty line, which getView hides.
        if (show == null) return "";
        if (show.getAllowShowSource() && !TextUtils.isEmpty(item.getReferName())) {
            parts.add(item.getReferName());
        }
        if (show.getAllowShowPublishDate() && !TextUtils.isEmpty(item.getPublishdate_format())) {
            parts.add(item.getPublishdate_format());
        }
        // Counts show even when they are 0; only the switch decides.
        if (show.getAllowShowHitCount()) {
            parts.add(context.getString(R.string.news_hit_count, item.getHitCount()));
        }
        if (show.getAllowShowInteractionCount()) {
            parts.add(context.getString(R.string.news_interaction_count, item.getInteractionCount()));
        }
        if (show.getAllowShowComment()) {
            parts.add(context.getString(R.string.news_comment_count, item.getCommentCount()));
        }
        // Example: with source and comment switched on and a referName present, the result is the
        // source and the formatted comment text, separated by two spaces.
        return TextUtils.join("  ", parts);
    }
}
