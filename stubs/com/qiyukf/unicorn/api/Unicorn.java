// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: entry point (com.qiyukf.unicorn.api.Unicorn).
// There is no chat service here: init keeps the app key, options and image loader, setUserInfo
// keeps the user, openServiceActivity records the title and source of the consult asked for, and
// logout/clearCache drop that state again.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    public static volatile String appKey;
    public static volatile YSFOptions options;
    public static volatile UnicornImageLoader imageLoader;
    public static volatile YSFUserInfo userInfo;
    public static volatile String lastTitle;
    public static volatile ConsultSource lastSource;

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appKey = key;
        options = ysfOptions != null ? ysfOptions : new YSFOptions();
        imageLoader = loader;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return appKey != null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
    }

    public static void logout() {
        userInfo = null;
        lastTitle = null;
        lastSource = null;
    }

    public static void clearCache() {
        lastTitle = null;
        lastSource = null;
    }
}
