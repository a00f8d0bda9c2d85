/*
 * A variant of the Component7HolderX carousel that shows neighbouring slides in a gallery layout
 * and hides the indicator.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.view.BannerImageHolder2;

public class Component20HolderX extends Component7HolderX {
    public Component20HolderX(View itemView) {
        super(itemView);
        //多方图中不需要指示器
        banner.showIndicator = false;
        banner.setBannerGalleryEffect(25, 7, 0f);

    }


    @Override
    public void onBindViewX(BannerImageHolder2 holder, ArticleItem article, int position, int size) {
        // Passes true where the parent passes false as load's second argument.
        holder.imageView.load(article.getLogo(), true);
    }
}
