/*
 * Reads the stored user from the default MMKV instance and exposes it read-only. Any key missing
 * from the JSON leaves its field an empty string. A missing or unreadable entry gives a user with
 * every field empty.
 */
package com.fenralia.app.user.model;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * The signed-in user, as the login module stores it in MMKV under USER_INFO (a JSON object).
 */
public class UserInfo {
    public static final String USER_INFO = "USER_INFO";
    private String userid = "";
    private String username = "";
    private String nickname = "";
    private String avatar = "";

    public static UserInfo getUserInfo(Context context) {
        UserInfo info = new UserInfo();
        try {
            // MMKV must be initialized first, as App.onCreate does, and the context argument is
            // not used.
            JSONObject json = new JSONObject(MMKV.defaultMMKV().getString(USER_INFO, "{}"));
            info.userid = json.optString("userid");
            info.username = json.optString("username");
            info.nickname = json.optString("nickname");
            info.avatar = json.optString("avatar");
        } catch (Exception ignored) {
        }
        return info;
    }

    public boolean isLogin() {
        // Login status depends only on userid, so a user with a name but an empty id counts as
        // signed out.
        return !userid.isEmpty();
    }

    public String getUserid() { return userid; }
    public String getUsername() { return username; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
}
