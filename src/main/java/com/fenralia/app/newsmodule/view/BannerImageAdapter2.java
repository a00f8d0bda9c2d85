/*
 * Supplies the page holders for the youth banner, so subclasses only bind data to a ready image
 * view.
 */
package com.fenralia.app.newsmodule.view;

import android.view.ViewGroup;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Banner pages that each hold one image; the subclass binds the data to it.
 */
public abstract class BannerImageAdapter2<T> extends BannerAdapter<T, BannerImageHolder2> {

    public BannerImageAdapter2(List<T> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder2 onCreateHolder(ViewGroup parent, int viewType) {
        // A fresh view is made per holder, of the same kind whatever the view type; the holder
        // keeps a direct reference to it for binding.
        CornerBlurView imageView = new CornerBlurView(parent.getContext());
        // ViewPager2 pages must fill the pager.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerImageHolder2(imageView);
    }
}
