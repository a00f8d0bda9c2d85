/*
 * An image carousel whose adapter loads each slide's article logo, with looping taken from the
 * parsed is_loop setting.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.view.BannerImageAdapter2;
import com.fenralia.app.newsmodule.view.BannerImageHolder2;

import java.util.List;

//轮播
public class Component7HolderX extends BaseBannerComponentHolder<BannerImageAdapter2<ArticleItem>> {

    public Component7HolderX(View itemView) {
        super(itemView);
    }

    @Override
    public void setAdapter(List<ArticleItem> datas) {
        // A new adapter is built on each bind with the current list. Each slide binds through
        // onBindViewX, so subclasses can change how images load.
        banner.setAdapter(new BannerImageAdapter2<ArticleItem>(datas) {
            @Override
            public void onBindView(BannerImageHolder2 holder, ArticleItem article, int position, int size) {
                onBindViewX(holder, article, position, size);
            }

        }, is_loop == 1);

    }

    /**
     * The default binding, which passes false as load's second argument.
     */
    public void onBindViewX(BannerImageHolder2 holder, ArticleItem article, int position, int size) {
        holder.imageView.load(article.getLogo(), false);
    }


}
