/*
 * A WebView subclass that sets itself up for hybrid pages when it is built. It turns on
 * JavaScript, DOM storage and zoom, adds an app marker to the user agent, and exposes a bridge
 * object to page scripts. It also installs two handlers: downloads are handed to an outside
 * viewer, and a long press on an image offers to save it.
 */
package com.norlarix.xfk.hybrid

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.smtt.sdk.WebView
import com.blankj.utilcode.util.AppUtils
import app.core.ImageSaver
import app.util.DialogUtils
import com.tencent.smtt.sdk.DownloadListener

class HybridWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        val settings = settings
        settings.setJavaScriptEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setDomStorageEnabled(true)
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        // Mixed content mode exists only from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
        settings.setAllowFileAccess(true)
        settings.setTextZoom(100)
        // The result is the base user agent followed by " /WkXfk/" and the app version name, which
        // lets page scripts and servers tell they run inside the app.
        settings.setUserAgentString(settings.getUserAgentString() + " /WkXfk/" + AppUtils.getAppVersionName())
        // This tests the debuggable bit of the application flags, so only debuggable builds enable
        // remote inspection. The setting is static and applies to every WebView in the process.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Page scripts reach the bridge as the global WkXfkBridge. Each view gets its own bridge,
        // built on this view's context.
        addJavascriptInterface(WkxfkBridge(context), "WkXfkBridge")
        NBSWebChromeX5Client.addWebViewBridge(this)
        setupListeners()
    }

    fun setupListeners() {
        setDownloadListener(object : DownloadListener {

            override fun onDownloadStart(
                    url: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimetype: String?,
                    contentLength: Long
            ) {
                // Downloads are never handled in the view: the URL goes to whatever activity can
                // browse it.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            }
        })
        setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // The enter and exit calls must pair on every return path, so exit is called
                // before each of the three returns.
                NBSActionInstrumentation.onLongClickEventEnter(v, this)
                val result = hitTestResult
                if (result != null) {
                    // only images and image links offer saving
                    if (result.type != WebView.HitTestResult.IMAGE_TYPE && result.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        NBSActionInstrumentation.onLongClickEventExit()
                        return false
                    }
                    DialogUtils.showConfirmDialog(context, "提示", "保存到本地", "保存", object : DialogInterface.OnClickListener {
                        @Instrumented
                        @SensorsDataInstrumented
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            VdsAgent.onClick(this, dialog, which)
                            // For these two hit types, extra holds the image URL. The cast assumes
                            // the view was created with an Activity context.
                            ImageSaver.saveImage(context as Activity, result.extra, null)
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }
                    })
                    NBSActionInstrumentation.onLongClickEventExit()
                    // Returning true consumes the long press once the dialog is shown.
                    return true
                }
                NBSActionInstrumentation.onLongClickEventExit()
                return false
            }
        })
    }
}
