/*
 * Recognises links by a name inside their address and opens them in StartAdInfoActivity.
 */
package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenralia.app.appfactory.StartAdInfoActivity;
import com.ralrevo.app.R;

import java.util.Locale;

public class SDKNewsItemJump {

    /**
     * A MoreFun link is one whose address names MoreFun.
     */
    public static boolean isMoreFunSDK(String url) {
        // Lowercasing with Locale.ROOT keeps the device language from changing the match, so an
        // address with the name in capitals also matches. A null or empty address gives false.
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ROOT).contains("morefun");
    }

    /**
     * Opens a MoreFun link. There is no MoreFun SDK here, so the link opens in the ad page;
     * like the other ad links, its return (request 10086) reaches the activity.
     */
    public static void jumpMoFunSDK(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Passes the link as the extra url and the ad title string as the extra title.
        Intent intent = new Intent(activity, StartAdInfoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", activity.getString(R.string.adtitile));
        activity.startActivityForResult(intent, 10086);
    }
}
