/*
 * Loads a picture into itself through Glide, by url.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** One picture of a gallery page, fitted inside the page (ImageView's default scale type). */
public class PictureViewX extends ImageView {

    public PictureViewX(Context context) {
        super(context);
    }

    public void setImageURL(String url) {
        // Glide ties the load to this view's lifecycle, and a new call replaces any request still
        // pending for the view.
        Glide.with(this).load(url).into(this);
    }
}
