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
import f.c.a.a.d_2
import app.core.ImageSaver
import app.util.DialogUtils
import f.n.d.c.c

class HybridWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        val settings = settings
        settings.g(true)
        settings.l(true)
        settings.h(true)
        settings.f(true)
        settings.j(true)
        settings.d(true)
        settings.e(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.i(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        settings.c(true)
        settings.k(100)
        settings.m(settings.b() + " /WkXfk/" + d_2.e())
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        i(WkxfkBridge(context), "WkXfkBridge")
        NBSWebChromeX5Client.addWebViewBridge(this)
        setupListeners()
    }

    fun setupListeners() {
        setDownloadListener(object : c {

            override fun onDownloadStart(
                    url: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimetype: String?,
                    contentLength: Long
            ) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            }
        })
        setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                NBSActionInstrumentation.onLongClickEventEnter(v, this)
                val result = hitTestResult
                if (result != null) {
                    // only images (5) and image links (8) offer saving
                    if (result.b() != 5 && result.b() != 8) {
                        NBSActionInstrumentation.onLongClickEventExit()
                        return false
                    }
                    DialogUtils.showConfirmDialog(context, "提示", "保存到本地", "保存", object : DialogInterface.OnClickListener {
                        @Instrumented
                        @SensorsDataInstrumented
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            VdsAgent.onClick(this, dialog, which)
                            ImageSaver.saveImage(context as Activity, result.a(), null)
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }
                    })
                    NBSActionInstrumentation.onLongClickEventExit()
                    return true
                }
                NBSActionInstrumentation.onLongClickEventExit()
                return false
            }
        })
    }
}
