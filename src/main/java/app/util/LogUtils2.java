/*
 * Logging wrappers gated by enabled, which starts false, so nothing is written until it is set;
 * each returns Log's result, or 0 when disabled.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

@SuppressWarnings("unused")
public final class LogUtils2 {

    public static boolean enabled;
    public static String TAG = "XFK_Android";

    public static int debug(String msg) {
        return debugWithTag(TAG, msg);
    }

    public static int debugWithTag(String tag, String msg) {
        int rs = 0;
        if (enabled) {
            rs = Log.d(tag, msg);
        }
        return rs;
    }

    public static int errorWithTag(String tag, String msg) {
        int rs = 0;
        if (enabled) {
            // A null or empty message becomes an empty string before it reaches Log.e.
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            rs = Log.e(tag, msg);
        }
        return rs;
    }

}
