/*
 * Lets the page restyle the bars around it. Navigation bar and tool bar settings arrive as JSON
 * that Gson turns into NavBarAppearance or ToolBarAppearance. The first is applied straight to a
 * WebViewActivity, and the second is posted on RxBus as a ToolBarHolder for whichever screen
 * subscribes. Status bar light mode is set through BarUtils, and the height is returned in dp.
 */
package app.hybrid.bridge2

import android.app.Activity
import android.content.Context
import app.event.RxBus
import app.ext.runOnMainThread
import app.hybrid.ToolBarHolder
import app.hybrid.bridge.JsApiHandler
import com.google.gson.Gson
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.hybrid.NavBarAppearance
import com.norlarix.xfk.hybrid.ToolBarAppearance
import com.norlarix.xfk.hybrid.WebViewActivity
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * NavBar manipulation module.
 * Controls navigation bar appearance and status bar.
 */
@NBSInstrumented
class NavBarModule : JsApiHandler() {

    override fun handle(context: Context, method: String, json: String): Any? {
        return when (method) {
            "setStatusBarLightMode" -> setStatusBarLightMode(context, json)
            "getStatusBarHeight" -> getStatusBarHeight()
            "showHiddenToolBar" -> showHiddenToolBar(context, json)
            "setNavBar" -> setNavBar(context, json)
            else -> null
        }
    }

    fun getStatusBarHeight(): Int {
        // BarUtils reports pixels and SizeUtils converts them to dp, so a 72 px bar on a density
        // 3.0 screen is returned as 24.
        return SizeUtils.px2dp(BarUtils.getStatusBarHeight().toFloat())
    }

    fun setNavBar(context: Context, json: String) {
        if (context is WebViewActivity) {
            val appearance = NBSGsonInstrumentation.fromJson(Gson(), json, NavBarAppearance::class.java)
            // A null parse result is dropped without touching the activity.
            if (appearance != null) {
                runOnMainThread {
                    context.setNavBarAppearance(appearance)
                }
            }
        }
    }

    fun setStatusBarLightMode(context: Context, json: String) {
        runOnMainThread {
        if (context is WebViewActivity || context is MainActivity) {
            val jobject = NBSJSONObjectInstrumentation.init(json)
            // A missing lightMode key leaves the status bar unchanged, and the key's value must
            // read as a boolean.
            if (jobject.has("lightMode")) {
                BarUtils.setStatusBarLightMode(context as Activity, jobject.getBoolean("lightMode"))
            }
        }
            }
    }

    fun showHiddenToolBar(context: Context, json: String) {
        val appearance = NBSGsonInstrumentation.fromJson(Gson(), json, ToolBarAppearance::class.java)
        if (appearance != null) {
            runOnMainThread {
                RxBus.getInstance().post(ToolBarHolder(appearance))
            }
        }
    }
}
