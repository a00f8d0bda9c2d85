/*
 * Binds a component's JSON data to a BannerX2 carousel. Each new ComponentItem sets the banner's
 * aspect ratio, reads playback settings from its other_field object, parses its element array into
 * ArticleItem entries and passes them to the subclass's setAdapter. The settings live in fields so
 * that subclass adapters can read them. A tap on any slide opens that article under a catalog
 * built from the component.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.view.BannerX2;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseBannerComponentHolder<BA extends BannerAdapter<ArticleItem, ? extends RecyclerView.ViewHolder>> extends BaseViewHolder {
    ComponentItem componentItem;
    int is_auto = 1;//是否自动播放
    int keep_time = 5;//轮播时间
    int title_position = 0;//标题位置
    int is_loop = 1;

    protected BannerX2<ArticleItem, BA> banner;

    /**
     * Called after is_loop and the other settings are parsed, so implementations can read them. It
     * gets an empty list when parsing fails before the element loop.
     */
    abstract void setAdapter(List<ArticleItem> datas);

    public BaseBannerComponentHolder(View itemView) {
        super(itemView);
        banner = Utility.findViewById(rootView, R.id.banner);
        if (banner != null) {
            banner.setMainColor(Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getColor()));
        }
    }

    public void setComponentSize() {

        // ConstraintLayout's "H,w:h" form makes the height follow the width. For example, width
        // 750 and height 300 give "H,750:300", and a zero in either value keeps 16:9.
        String ratio = "H,16:9";

        int height = componentItem.getHeight();
        int width = componentItem.getWidth();

        if (height != 0 && width != 0) {

            ratio = "H," + width + ":" + height;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) banner.getLayoutParams();

        layoutParams.dimensionRatio = ratio;

        banner.setLayoutParams(layoutParams);

    }

    public void setViewHolderData(ComponentItem componentItem) {

        // The check compares by reference. The same object returns at once, while a different
        // object with equal content is rebound in full.
        if (this.componentItem == componentItem) return;

        this.componentItem = componentItem;

        // This has to follow the assignment above, since setComponentSize reads the componentItem
        // field.
        setComponentSize();

        int lines = 1;//标题行数
        List<ArticleItem> listDate = new ArrayList<>();
        try {
            JSONObject data = componentItem.orginDataObject;


            JSONObject otherfield = data.optJSONObject("other_field");
            if (otherfield != null) {
                lines = otherfield.optInt("title_line", 1);//标题行数
                // optInt without a default gives 0 for a missing key, so an absent is_loop or
                // is_auto turns off looping or autoplay; an absent keep_time means 5 seconds.
                // Without other_field the values from the previous bind remain.
                is_loop = otherfield.optInt("is_loop");   // 是否循环
                is_auto = otherfield.optInt("is_auto");   // 是否自动播放
                keep_time = otherfield.optInt("keep_time", 5);  //轮播时间
                title_position = otherfield.optInt("title_position", 1);//标题位置


            }


            JSONArray jsonArray = data.optJSONArray("element");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    ArticleItem article = ArticleItem.parse(jsonObject);
                    listDate.add(article);
                }

            }
        } catch (Exception e) {
            // Any exception, such as one from a null orginDataObject, ends parsing. The articles
            // added so far are still shown, and the settings keep whatever was assigned before the
            // failure.
            e.printStackTrace();
        }

        banner.isAutoLoop(is_auto == 1);
        // Converts seconds to milliseconds, so 5 gives 5000; the long literal makes the
        // multiplication run in long.
        banner.setLoopTime(keep_time * 1000L);
        banner.setTitlePosition(title_position);
        setAdapter(listDate);

        // The listener captures this bind's componentItem and builds a new CatalogItem on each
        // tap, falling back to name when sname is empty.
        banner.setOnBannerListener((data, position) -> {
            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setCatid(componentItem.getNavigate_id() + "");
            catalogItem.setCatalog_type(componentItem.getCategory() + "");
            catalogItem.setCatalogStyle(componentItem.getStyle());
            String catname = TextUtils.isEmpty(componentItem.sname) ? componentItem.name : componentItem.sname;
            catalogItem.setCatname(catname);
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), data.getType(), data, catalogItem);
        });
        banner.setLines(lines);
    }


}
