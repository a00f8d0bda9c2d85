/*
 * Wraps two Glide calls. load ties the request to the given context's lifecycle. cache uses the
 * application context, so the preload is not cancelled when a screen closes.
 */
package com.fenralia.appcloud.project.gxapp.model.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /**
     * Loads the url into the view with the given options.
     */
    public static void load(Context context, ImageView imageView, String url, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Preloads the url into Glide's cache, so a later load shows it at once.
     */
    public static void cache(Context context, String url) {
        Glide.with(context.getApplicationContext()).load(url).preload();
    }
}
