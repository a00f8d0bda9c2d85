// Stands in for MMKV (com.tencent:mmkv), which loads only an Android native library: the same calls, kept in the
// app's SharedPreferences. initialize(context) comes from the Application, before any defaultMMKV().
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns nothing, whereas MMKV's initialize returns its root directory.
     */
    public static void initialize(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        if (defaultInstance == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return defaultInstance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public MMKV putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }
}
