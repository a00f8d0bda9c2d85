/*
 * A holder whose item view is itself the image, kept typed in imageView.
 */
package com.fenralia.app.newsmodule.view;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.CornerBlurView;

/**
 * A banner page: one image.
 */
public class BannerImageHolder2 extends RecyclerView.ViewHolder {
    /**
     * The same object as itemView, so binding code can skip a cast.
     */
    public CornerBlurView imageView;

    public BannerImageHolder2(CornerBlurView view) {
        super(view);
        imageView = view;
    }
}
