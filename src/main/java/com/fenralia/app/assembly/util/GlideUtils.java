/*
 * Wraps one Glide request: the url is decoded into a Drawable through a CustomTarget, whose
 * callbacks are forwarded to the listener.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads an image url into a Drawable and hands it to a listener.
 */
public class GlideUtils {

    public interface GlideLoadListener {
        /** The image, once loaded. */
        void success(Drawable drawable);

        /** Called after success(drawable): the load has finished. */
        void success();

        void failed();
    }

    public static void loadUrl(String url, Context context, GlideLoadListener listener) {
        // A CustomTarget built without a size loads the image at its original size, and
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                listener.success(resource);
                listener.success();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Only failed() runs here; neither success method is called.
                listener.failed();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
