/*
 * A static holder for the application, its channel and the debug flag, filled by init before other
 * code reads them. Before init, getApplication returns null and getContext throws
 * NullPointerException, while getChannel gives an empty string.
 */
package app.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context, the channel and the debug flag, set once by App.onCreate.
 */
public class AppConfig {
    public static boolean isDebug;
    private static Application application;
    private static String channel = "";

    public static void init(Application app, String appChannel, boolean debug) {
        application = app;
        channel = appChannel;
        isDebug = debug;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static String getChannel() {
        return channel;
    }
}
