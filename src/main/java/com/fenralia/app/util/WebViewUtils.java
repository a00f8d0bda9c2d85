/*
 * Sets or clears a WebView's caching. setCache picks its cache mode from
 * MyUtils.isNetworkAvailable at the moment of the call, so the mode does not follow later changes
 * in connectivity unless it is called again.
 */
package com.fenralia.app.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;

/**
 * Cache settings of the app's WebViews.
 */
public class WebViewUtils {

    /** Turns on DOM storage, the database and the app cache; offline, pages come from the cache. */
    public static void setCache(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cache files go into a webview folder under the app's cache directory.
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath() + "/webview");
        // Online, pages load under normal HTTP caching; offline, cached copies are used even when
        // stale, and the network is tried only when nothing is cached.
        settings.setCacheMode(MyUtils.isNetworkAvailable(context)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /** Drops the cached pages and stops caching. */
    public static void clearCache(WebView webView) {
        // Passing true also deletes the disk files, not only the memory cache.
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(false);
        // LOAD_NO_CACHE keeps later loads from reading whatever is still cached.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
