// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV). The served library needs its native libmmkv.so,
// which a JVM cannot load, so each MMKV id is kept in one SharedPreferences file of the same name.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Keeps the application context; returns the folder the preference files live in. */
    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The path returned is the shared_prefs folder in the data directory. MMKV instead returns
        // its root folder, which by default is the mmkv folder under the files directory.
        return context.getDataDir().getAbsolutePath() + "/shared_prefs";
    }

    public static MMKV defaultMMKV() {
        if (context == null) {
            throw new IllegalStateException("MMKV.initialize(Context) has not been called");
        }
        return new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
