/*
 * Three unrelated static helpers: a casting view lookup, a reflective system check, and a
 * media-store registration that builds ContentValues from the file and inserts them into the image
 * or video collection.
 */
package com.fenralia.app.assembly.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Small view, system and media helpers.
 */
public class Utility {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (T) root.findViewById(id);
    }

    /** Whether the system is HarmonyOS, which reports its brand through com.huawei.system.BuildEx. */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // The class is passed as the receiver, which invoke ignores for a static method; a
            // missing class or method, or any other Throwable, yields false.
            return "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Registers a saved image or video file with the media store, so that the gallery shows it. */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File file, long createTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder = file.getParentFile().getAbsolutePath();
        // Since Android 10 the store takes the folder relative to the shared storage, not a path.
        if (Build.VERSION.SDK_INT >= 29 && folder.startsWith(root)) {
            // With root /storage/emulated/0 and folder /storage/emulated/0/DCIM/Cam this gives
            // DCIM/Cam/; a folder outside the root falls back to DATA with the full path.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder.substring(root.length()).replaceFirst("^/", "") + "/");
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        // The store keeps seconds, so createTime in milliseconds, such as 5000, becomes 5.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The type comes from the extension, so photo.png gives image/png; an unknown extension
        // falls back by isVideo.
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : (isVideo ? "video/mp4" : "image/jpeg"));
        context.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
