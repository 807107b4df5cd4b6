/*
 * Switches status bar icons to dark by one of three routes: MIUI extra window flags, Meizu
 * layout-param flags, or the stock light-status-bar flag on Android 6 and later. setStatusBarDark
 * tries them in that order and records the first that succeeds in darkModeType. Later calls then
 * go straight to that route through setDarkModeByType. The stock route keeps the decor's existing
 * layout and fullscreen flags, so changing the icon color does not reset them.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class StatusBarUtils {

    /**
     * 0 means no route has been found yet; 1, 2 and 3 are MIUI, Meizu and stock. It is static, so
     * the choice is shared by every activity in the process.
     */
    public static int darkModeType = 0;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setDarkMode(Window w, boolean darkMode) {
        View decorView = w.getDecorView();
        // The whole visibility value is replaced, so passing LAYOUT_STABLE instead of the light
        // flag is what clears dark icons. Example: the decor holds LIGHT_STATUS_BAR and
        // LAYOUT_FULLSCREEN and darkMode is false; ui becomes LAYOUT_STABLE plus
        // LAYOUT_FULLSCREEN, and LIGHT_STATUS_BAR is dropped.
        int ui = darkMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = applyFlags(w, ui);
        decorView.setSystemUiVisibility(flags);
        if (RomUtils.isMiui()) {
            setMiuiDarkMode(w, darkMode);
        }
        return true;
    }

    public static boolean setMeizuDarkMode(Window win, boolean dark) {
        if (win != null) {
            // The stock flags are applied first, so on Android 6 and later they are set even when
            // the reflective Meizu step then fails and false is returned.
            setDarkMode(win, dark);
            try {
                WindowManager.LayoutParams lp = win.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= (~bit);
                }
                meizuFlags.setInt(lp, value);
                win.setAttributes(lp);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static boolean setMiuiDarkMode(Window win, boolean dark) {
        if (win != null) {
            Class<?> clazz = win.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the object passed to getInt is ignored; a missing
                // class, field or method lands in the catch and yields false.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(win, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(win, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int applyFlags(Window w, int ui) {
        ui = addFlagIfSet(w, ui, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ui = addFlagIfSet(w, ui, View.SYSTEM_UI_FLAG_FULLSCREEN);
        ui = addFlagIfSet(w, ui, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ui = addFlagIfSet(w, ui, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ui = addFlagIfSet(w, ui, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ui = addFlagIfSet(w, ui, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return ui;
    }

    /**
     * The flag is copied into ui only when all of its bits are set on the decor view right now;
     * with the decor showing HIDE_NAVIGATION, ui gains HIDE_NAVIGATION.
     */
    public static int addFlagIfSet(Window w, int ui, int flag) {
        return (w.getDecorView().getSystemUiVisibility() & flag) == flag ? ui | flag : ui;
    }

    public static boolean setStatusBarDark(Activity activity) {
        if (activity == null) {
            return false;
        }
        // On Flyme 6 this returns false before any route is tried or cached.
        if (RomUtils.isFlyme6()) {
            return false;
        }
        if (darkModeType != 0) {
            return setDarkModeByType(activity, darkModeType);
        }
        int sysVer = Build.VERSION.SDK_INT;
        if (sysVer >= Build.VERSION_CODES.KITKAT) {
            // The MIUI route is tried only when isDarkModeSupported holds; otherwise detection
            // goes on to Meizu and then the stock flag.
            if (isDarkModeSupported()) {
                boolean rs = setMiuiDarkMode(activity.getWindow(), true);
                if (rs) {
                    darkModeType = 1;
                    return true;
                }
            }
            boolean rs = setMeizuDarkMode(activity.getWindow(), true);
            if (rs) {
                darkModeType = 2;
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setDarkMode(activity.getWindow(), true);
                darkModeType = 3;
                return true;
            }
        }
        return false;
    }

    public static boolean setDarkModeByType(Activity activity, int type) {
        if (type == 1) {//miui
            return setMiuiDarkMode(activity.getWindow(), true);
        } else if (type == 2) {//魅族
            return setMeizuDarkMode(activity.getWindow(), true);
        } else if (type == 3) {//android 6及以上
            return setDarkMode(activity.getWindow(), true);
        }
        return false;
    }

    /**
     * @return true为支持系统暗黑式状态栏
     */
    public static boolean isDarkModeSupported() {
        boolean supported;
        if (RomUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        supported = RomUtils.isMiuiHd()
                || RomUtils.isMiuiGlobal()
                || RomUtils.isMiuiDev()
                || RomUtils.isMiui14OrLater();
        return supported;
    }
}
