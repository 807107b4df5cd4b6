/*
 * Gives a WebView one method that JavaScript can call. It passes the module, method, JSON string
 * and held context to JsBridge.dispatch and returns its string.
 */
package com.norlarix.xfk.hybrid.jsapi

import android.content.Context
import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import app.hybrid.bridge.JsBridge

@Keep
class WkxfkBridge(val context: Context) {

    @JavascriptInterface
    fun call(module: String, method: String, json: String): String {
        return JsBridge.dispatch(context, module, method, json)
    }
}
