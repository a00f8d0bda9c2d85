/*
 * Implements PictureSelector's ImageEngine with plain Glide requests. Full images load at their
 * natural size. Folder covers are decoded as 180 pixel bitmaps and grid cells at 200 pixels, both
 * centre-cropped. The long-image variant routes everything to the ordinary ImageView and does not
 * call the completion callback.
 */
package com.luck.pictureselector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads PictureSelector's images with Glide.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Returns a new engine on each call; the engine holds no fields, so instances are
     * interchangeable.
     */
    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Preview image: the publish page opens the gallery without preview, so every image goes to the plain view. */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, @Nullable OnImageCompleteCallback callback) {
        // Hidden so that only imageView shows the picture; the null check covers callers that pass
        // no long view.
        if (longImageView != null) {
            longImageView.setVisibility(View.GONE);
        }
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override sets the decode size in pixels, not dp, so covers stay small in memory whatever
        // the source size.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Without asBitmap, a GIF source loads as an animated drawable here.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
