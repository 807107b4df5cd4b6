/*
 * Turns a module call from the web page into a JSON reply string, and lets native code answer a
 * page callback later. Subclasses implement handle, and invokeModule wraps whatever it returns.
 * The companion either builds a script that calls window.hybridCallbacks[name] in the current web
 * view, or posts a NamedJson on RxBus. Both of these run on the main thread.
 */
package app.hybrid.bridge

import android.content.Context
import app.event.RxBus
import app.ext.runOnMainThread
import app.ext.toJSONObject
import app.ext.toJson
import app.hybrid.NamedJson
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.hybrid.WebViewFragment
import com.norlarix.xfk.hybrid.jsapi.CallResult
import org.json.JSONException

/**
 * 支持 Javascript 调用的接口
 */
abstract class JsApiHandler : JsModule {

    /**
     * Returns the raw outcome of a call: null, a CallResult, or any other value, which
     * invokeModule will wrap.
     */
    @Throws(JSONException::class)
    abstract fun handle(context: Context, method: String, paramsJson: String): Any?

    @Throws(JSONException::class)
    override fun invokeModule(context: Context, method: String, json: String): String {
        val result = handle(context = context, method = method, paramsJson = json)
        // A CallResult is sent as is, any other non-null value becomes the data of a fresh
        // CallResult, and null yields the shared code-1000 SUCCESS reply.
        return when {
            result != null -> {
                if (result is CallResult<*>) {
                    result.toJson()
                } else {
                    CallResult(data = result).toJson()
                }
            }
            else -> JsResultCodes.getSuccessResponse()
        }
    }

    companion object JsCallbackSender {
        fun dispatchCallback(context: Context, json: String, code: Int, result: Any?) {
            // The script is built and sent on the main thread, not the caller's.
            runOnMainThread {
                val params = json.toJSONObject()
                // Only a request carrying __hybrid_callback_name can be answered; when the key is
                // absent or params comes back null, nothing is sent.
                if (params != null && params.has("__hybrid_callback_name")) {
                    when (context) {
                        is WebViewActivity -> {
                            // Both quoted parts are escaped, so a callback name cb'1 is written as
                            // cb\'1, and a null result is sent as an empty object.
                            val script = StringBuilder("window.hybridCallbacks['")
                                    .append(params.getString("__hybrid_callback_name").escapeForJs())
                                    .append("'](")
                                    .append(code)
                                    .append(", JSON.parse('")
                                    .append((result?.toJson() ?: "{}").escapeForJs())
                                    .append("'))")
                                    .toString()
                            context.evaluateJavascript(script)
                        }
                        is MainActivity -> {
                            // Inside MainActivity the script goes to the WebViewFragment of the
                            // currently selected tab.
                            val webFragment = context.fragments[context.tabIndex] as WebViewFragment
                            val script = StringBuilder("window.hybridCallbacks['")
                                    .append(params.getString("__hybrid_callback_name").escapeForJs())
                                    .append("'](")
                                    .append(code)
                                    .append(", JSON.parse('")
                                    .append((result?.toJson() ?: "{}").escapeForJs())
                                    .append("'))")
                                    .toString()
                            webFragment.evaluateScript(script)
                        }
                    }
                }
            }
        }

        fun dispatchSuccess(context: Context, json: String, result: Any?) {
            // 1000 is the same code JsResultCodes uses for its SUCCESS reply.
            dispatchCallback(context, json, 1000, result)
        }

        fun <T> sendResult(name: String, result: CallResult<T>) {
            postEvent(name, result.toJson())
        }

        /**
         * The payload goes out on RxBus as a NamedJson, delivered from the main thread.
         */
        fun postEvent(name: String, json: String) {
            runOnMainThread {
                RxBus.getInstance().post(NamedJson(name, json))
            }
        }

        // 转义后才能安全放进 JavaScript 单引号字符串
        fun String.escapeForJs(): String = replace("\\", "\\\\").replace("'", "\\'")
    }
}
