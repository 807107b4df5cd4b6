// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.utils;

import android.util.Log;

/** The engine's log: debug and info only when enabled, errors always. */
public class LogUtils {
    private static volatile boolean debug = true;

    public static void enableDebugLog(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
