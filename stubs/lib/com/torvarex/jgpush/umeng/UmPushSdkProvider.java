// Stands in for the Umeng push module's IUmPushSdk provider (Umeng push, a push service that is not served): it
// hands out one device token per install, made on first use and kept in SharedPreferences. Listed in
// META-INF/services for the ARouter stand-in.
package com.torvarex.jgpush.umeng;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvarex.jgpush.IUmPushSdk;

import java.util.UUID;

public class UmPushSdkProvider implements IUmPushSdk {
    @Override
    public synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
