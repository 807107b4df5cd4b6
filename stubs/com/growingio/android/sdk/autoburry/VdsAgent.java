// Stand-in for GrowingIO's auto-tracking hooks (com.growingio.android.sdk.autoburry.VdsAgent). The
// instrumented code calls these next to the real operation (the click, the dialog show, the page
// load), so a hook only notes what it saw in lastEvent and never repeats the operation.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import java.util.Map;

public class VdsAgent {
    public static volatile String lastEvent;

    private static void record(String event, Object target) {
        lastEvent = event + ":" + (target == null ? "null" : target.getClass().getName());
    }

    public static void onClick(Object listener, View view) {
        record("click", view);
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
        record("dialogClick" + which, dialog);
    }

    public static void lambdaOnClick(View view) {
        record("click", view);
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
        record(hasFocus ? "focus" : "blur", view);
    }

    public static void showDialog(Dialog dialog) {
        record("showDialog", dialog);
    }

    public static void onSetViewVisibility(View view, int visibility) {
        record("visibility" + visibility, view);
    }

    public static void onNewIntent(Object activity, Intent intent) {
        record("newIntent", activity);
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
        record("broadcast", receiver);
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment, String tag, Object result) {
        record("fragmentAdd", fragment);
    }

    public static void setWebChromeClient(View webView, Object client) {
        record("webChromeClient", client);
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
        lastEvent = "loadUrl:" + url;
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        lastEvent = "loadData:" + baseUrl;
    }

    public static void onProgressChangedStart(View webView, int progress) {
        record("progressStart" + progress, webView);
    }

    public static void onProgressChangedEnd(View webView, int progress) {
        record("progressEnd" + progress, webView);
    }
}
