/*
 * Drives screen navigation from the page. openUrl hands a url to an outside app through an
 * ACTION_VIEW intent with the BROWSABLE category, push passes it to UrlRouter for in-app routing,
 * and pop finishes the hosting activity. Each UI call is posted through runOnMainThread.
 */
package app.hybrid.bridge2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ext.runOnMainThread
import app.hybrid.bridge.JsApiHandler
import app.link.UrlRouter
import com.norlarix.base.BaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

/**
 * Navigation module.
 * Handles app navigation including URL routing, push/pop operations.
 */
@NBSInstrumented
class NavigationModule : JsApiHandler() {

    override fun handle(context: Context, method: String, json: String): Any? {
        return when (method) {
            "openUrl" -> openUrl(context, json)
            "pop" -> goBack(context)
            "push" -> push(context, json)
            else -> null
        }
    }

    fun openUrl(context: Context, json: String) {
        if (context is BaseActivity) {
            // The url is read before the hop to the main thread, and getString requires the key;
            // only a BaseActivity context starts the intent.
            val url = NBSJSONObjectInstrumentation.init(json).getString("url")
            runOnMainThread {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
            }
        }
    }

    fun goBack(context: Context) {
        if (context is Activity) {
            runOnMainThread {
                context.finish()
            }
        }
    }

    fun push(context: Context, json: String) {
        // 解析 JSON 获取 url 字段
        val jsonObject = NBSJSONObjectInstrumentation.init(json)
        // Without a url key, push does nothing; the context type is not checked here, and
        // UrlRouter receives it as is.
        if (jsonObject.has("url")) {
            val url = jsonObject.getString("url")
            runOnMainThread {
                // 调用 UrlRouter 处理跳转
                UrlRouter.handleUrl(context, url)
            }
        }
    }
}
