/*
 * Both constructors set centre-crop scaling, and load starts a Glide request for this view whose
 * options depend on round.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * An image view that loads its picture from a url, cropped to fill it, with rounded corners
 * when asked.
 */
public class CornerBlurView extends ImageView {
    private static final int CORNER_DP = 6;

    public CornerBlurView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CornerBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void load(String url, boolean round) {
        // The crop runs before the rounding so the corners are cut on the final frame; the radius
        // is 6 dp in pixels, truncated by the int cast, so 18 px at density 3.
        RequestOptions options = round
                ? new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners((int) (CORNER_DP * getResources().getDisplayMetrics().density)))
                : new RequestOptions().centerCrop();
        Glide.with(this).load(url).apply(options).into(this);
    }
}
