/*
 * Holds process-wide static state: a lazily built server config and the last location.
 * getAppServerConfigInfo builds the config once, seeding it from the bundled file named by a
 * string resource, and every later call returns that same object. getAddressStr joins the
 * location's parts into one text.
 */
package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;

import com.fenralia.app.assembly.util.AssetsManager;
import com.ralrevo.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global settings: the server config and the last resolved location.
 */
public class AppFactoryGlobalConfig {
    /**
     * Set from outside; getAddressStr reads it on each call.
     */
    public static Address locationAddress;
    private static ServerAppConfigInfo serverAppConfigInfo;

    /**
     * Synchronized so that two first callers cannot both build and seed a config. A first call
     * with a null context, or a file that fails to read or parse, caches a config holding its
     * defaults, and later calls do not try the file again.
     */
    public static synchronized ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        if (serverAppConfigInfo == null) {
            serverAppConfigInfo = new ServerAppConfigInfo();
            // Until the server's config arrives, the bundled config file is in force.
            if (context != null) {
                try {
                    String text = AssetsManager.getTextFromAssetsFile(context,
                            context.getString(R.string.app_global_configpath));
                    serverAppConfigInfo.initServerConfig(new JSONObject(text).optJSONObject("data"), context);
                } catch (Exception ignored) {
                }
            }
        }
        return serverAppConfigInfo;
    }

    /** The address text of the last location, or null when none was resolved. */
    public static String getAddressStr() {
        if (locationAddress == null) return null;
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{locationAddress.getAdminArea(), locationAddress.getLocality(),
                locationAddress.getSubLocality()}) {
            // Parts are joined with no separator, and a part already contained in the text is
            // skipped: area "X", locality "X" and sub-locality "Y" give "XY". If all the parts are
            // null, the result is empty, not null.
            if (part != null && text.indexOf(part) < 0) text.append(part);
        }
        return text.toString();
    }

    /** The server config: the {@code data} object of the config answer, or of the bundled file. */
    public static class ServerAppConfigInfo {
        public List<String> starting_imgs_arr;
        public Integer startShowTime;
        public String startImageIsSkip;
        public int ad_type;
        public Integer position_id;
        public int show_hit_count;
        public int show_interaction_count;
        public int show_publish_date;
        public int show_source;
        public int is_comment;
        /**
         * The same colour as the default color text, as an ARGB int.
         */
        public int mainColor = 0xFFE62E2E;
        public String crms;
        public String spider_cms;
        private String color = "#E62E2E";
        private boolean round;

        public void initServerConfig(JSONObject data, Context context) {
            // A null data object leaves every field as it was.
            if (data == null) return;
            JSONArray imgs = data.optJSONArray("starting_imgs_arr");
            if (imgs != null) {
                // A present array replaces the list; a missing one leaves the list as it was.
                starting_imgs_arr = new ArrayList<>();
                for (int i = 0; i < imgs.length(); i++) starting_imgs_arr.add(imgs.optString(i));
            }
            // optInt gives 0 for a missing key, so these fields, the boxed ones included, are
            // never null once data has been read.
            startShowTime = data.optInt("startShowTime");
            startImageIsSkip = data.optString("startImageIsSkip");
            ad_type = data.optInt("ad_type");
            position_id = data.optInt("position_id");
            show_hit_count = data.optInt("show_hit_count");
            show_interaction_count = data.optInt("show_interaction_count");
            show_publish_date = data.optInt("show_publish_date");
            show_source = data.optInt("show_source");
            is_comment = data.optInt("is_comment");
            // These keep their previous value when the key is missing, and mainColor is parsed
            // again from color each time.
            color = data.optString("color", color);
            mainColor = Color.parseColor(color);
            // round is true only for the value 1.
            round = data.optInt("round") == 1;
            crms = data.optString("crms", crms);
            spider_cms = data.optString("spider_cms", spider_cms);
        }

        public String getColor() {
            return color;
        }

        public boolean isRound() {
            return round;
        }
    }
}
