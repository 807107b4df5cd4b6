// Stand-in for GrowingIO's auto-tracking hooks (com.growingio.android.sdk.autoburry.VdsAgent). The
// instrumented code calls these next to the real operation (the click, the dialog show, the page
// load), so a hook does nothing and never repeats the operation.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import java.util.Map;

public class VdsAgent {
    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment, String tag, Object result) {
    }

    public static void setWebChromeClient(View webView, Object client) {
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    }

    public static void onProgressChangedStart(View webView, int progress) {
    }

    public static void onProgressChangedEnd(View webView, int progress) {
    }
}
