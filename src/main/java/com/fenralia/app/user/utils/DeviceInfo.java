/*
 * Resolves the device flag on each call and wraps it in DeviceInfo4Server, the object sent to the
 * server. ANDROID_ID is tried first. The fallback in private SharedPreferences is used only when
 * ANDROID_ID is empty, and it is created on the first such call.
 */
package com.fenralia.app.user.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device facts sent to the server. device_flag is the device's stable id: ANDROID_ID, or,
 * where the system gives none, a random id kept in SharedPreferences for this install.
 */
public class DeviceInfo {
    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_FLAG = "device_flag";

    private final DeviceInfo4Server deviceInfo4Server;

    private DeviceInfo(String deviceFlag) {
        deviceInfo4Server = new DeviceInfo4Server(deviceFlag);
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (!TextUtils.isEmpty(androidId)) {
            return new DeviceInfo(androidId);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String flag = prefs.getString(KEY_DEVICE_FLAG, null);
        // Once stored, the same UUID is reused by later calls, so the flag stays stable until the
        // app's data is cleared.
        if (TextUtils.isEmpty(flag)) {
            flag = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory prefs already hold the
            // value, so an immediate second call sees it.
            prefs.edit().putString(KEY_DEVICE_FLAG, flag).apply();
        }
        return new DeviceInfo(flag);
    }

    public DeviceInfo4Server getDeviceInfo4Server() {
        return deviceInfo4Server;
    }

    public static class DeviceInfo4Server {
        /**
         * Public and final, and set only by the constructor.
         */
        public final String device_flag;

        DeviceInfo4Server(String deviceFlag) {
            device_flag = deviceFlag;
        }
    }
}
