/*
 * Tells the ROM apart from system properties read through reflection and from Build.DISPLAY; a
 * failed read gives an empty string, which makes every MIUI check false.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * ROM checks for the status bar: MIUI (and which build of it) and Flyme 6, read from system
 * properties and Build.DISPLAY.
 */
public final class RomUtils {

    public static boolean isMiui() {
        return !prop("ro.miui.ui.version.name").isEmpty();
    }

    /** MIUI on a tablet (HD) build. */
    public static boolean isMiuiHd() {
        return isMiui() && prop("ro.build.characteristics").contains("tablet");
    }

    public static boolean isMiuiGlobal() {
        return isMiui() && prop("ro.product.mod_device").endsWith("_global");
    }

    /** MIUI developer builds are numbered like 9.3.21; stable ones start with V. */
    public static boolean isMiuiDev() {
        return isMiui() && Build.VERSION.INCREMENTAL != null && Build.VERSION.INCREMENTAL.matches("\\d+\\.\\d+\\.\\d+.*");
    }

    public static boolean isMiui14OrLater() {
        try {
            // A version code of "14" or above gives true; a non-numeric code throws and gives
            // false.
            return isMiui() && Integer.parseInt(prop("ro.miui.ui.version.code")) >= 14;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFlyme6() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        return display.contains("Flyme") && display.replaceAll("[^0-9.]", " ").trim().startsWith("6");
    }

    private static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
