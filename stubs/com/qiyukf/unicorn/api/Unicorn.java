// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: entry point (com.qiyukf.unicorn.api.Unicorn).
// There is no chat service here: setUserInfo keeps the user, openServiceActivity records the title
// of the consult asked for, and logout/clearCache drop that state again.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    public static volatile YSFUserInfo userInfo;
    public static volatile String lastTitle;

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        // No activity is started here, unlike Qiyu's Unicorn, where this call opens the
        // customer-service chat screen.
        lastTitle = title;
    }

    public static void logout() {
        userInfo = null;
        lastTitle = null;
    }

    public static void clearCache() {
        lastTitle = null;
    }
}
