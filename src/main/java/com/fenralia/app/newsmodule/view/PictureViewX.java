package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** One picture of a gallery page, fitted inside the page. */
public class PictureViewX extends ImageView {

    public PictureViewX(Context context) {
        this(context, null);
    }

    public PictureViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageURL(String url) {
        Glide.with(this).load(url).into(this);
    }
}
