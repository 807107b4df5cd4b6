/*
 * Dispatches a URL string to the right screen according to its scheme. wkxfk paths go through
 * ARouter or the category event, wkhippy opens HippyEventActivity, and http and https open the
 * hybrid web page. Intent URIs are unwrapped and dispatched again, leading-slash paths get the H5
 * base URL prefixed and are dispatched again, and anything else goes to a system ACTION_VIEW.
 * handleUrl returns whether the URL was taken, and shouldOverrideUrl applies this routing to
 * WebView navigations.
 */
package app.link

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.ConfigLocator
import app.event.RxBus
import com.growingio.android.sdk.autoburry.VdsAgent
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.xfk.model.SwitchCategoryFragmentEvent
import com.tencent.smtt.sdk.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import java.net.URISyntaxException

object UrlRouter {
    fun handleUrl(context: Context, url: String?): Boolean {
        if (url == null) {
            return false
        }
        val uri = Uri.parse(url)
        // 处理内部schema
        return if (uri.scheme == "wkxfk") {
            val host = uri.host
            val path = uri.path
            val urlPath = "/$host$path"

            if (urlPath == "/pub/category") {
                RxBus.getInstance().post(SwitchCategoryFragmentEvent(uri.getQueryParameter("categoryId")))
            } else {
                val postCard = ARouter.getInstance().build(urlPath)
                for (key in uri.queryParameterNames) {
                    val param = uri.getQueryParameter(key)
                    // Only the exact strings true and false become boolean extras; every other
                    // value, including 1 or an empty string, is added as a string.
                    if (param == "true" || param == "false") {
                        postCard.withBoolean(key, java.lang.Boolean.parseBoolean(param))
                    } else {
                        postCard.withString(key, param)
                    }
                }
                postCard.navigation(context)
            }

            true
        } else if (uri.scheme == "wkhippy") { // hippy页面
            LogUtils.i("Hippy-Navigator", "uri.host: " + uri.host + " uri.path: " + uri.path + " queryParameterNames: " + uri.queryParameterNames.toString())
            val intent = Intent(context, HippyEventActivity::class.java)
            intent.putExtra("isTransparent", uri.getQueryParameter("_status_bar_transparent") == "1")
            intent.putExtra("params", uri.getQueryParameter("params"))
            intent.putExtra("page", uri.host)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } else if (uri.scheme == "http" || uri.scheme == "https") { // H5页面
            ARouter.getInstance()
                    .build("/hybrid/web")
                    .withString("url", url)
                    .navigation(context)
            true
        } else if (uri.scheme == "intent") {
            val intent = try {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                return false
            }
            // The embedded data string is routed again, so an intent URI wrapping an https link
            // ends up in the web page branch; a missing data string or a parse error returns
            // false.
            if (intent.dataString != null) {
                handleUrl(context, intent.dataString)
            } else {
                false
            }
        } else if (url.startsWith("/")) {
            handleRelativeUrl(context, url)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The view intent is started only when some activity can resolve it; otherwise the
            // method reports false.
            if (intent.resolveActivity(context.packageManager) != null) {
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                context.startActivity(intent)
                true
            } else {
                false
            }
        }
    }

    fun handleRelativeUrl(context: Context, url: String): Boolean {
        val config = ConfigLocator.getConfig()
        return handleUrl(context, config.h5BaseUrl + url)
    }

    fun shouldOverrideUrl(activity: Activity, webView: WebView, url: String): Boolean {
        // Every URL that does not start with http is consumed, even when handleUrl could not route
        // it.
        if (!url.startsWith("http")) {
            val context = webView.context
            handleUrl(context, url)
            return true
        } else if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
            // The WeChat Pay checkout page opens in PayRedirectDialog with the current page URL as
            // its referer, while all other http and https URLs stay in the WebView.
            val refererUrl = webView.url
            // 以当前页面为来源打开微信支付中间页
            val payRedirectDialog = PayRedirectDialog(activity, url, refererUrl)
            payRedirectDialog.show()
            VdsAgent.showDialog(payRedirectDialog)
            return true
        }
        return false
    }
}
