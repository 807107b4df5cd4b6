/*
 * Relays a page message into the app: setMessage wraps the raw JSON string, unparsed, in a
 * JsonHolder and posts it on RxBus from runOnMainThread, only when the context is an Activity;
 * other names give null.
 */
package app.hybrid.bridge2

import android.app.Activity
import android.content.Context
import app.event.RxBus
import app.ext.runOnMainThread
import app.hybrid.JsonHolder
import app.hybrid.bridge.JsApiHandler

class MessageModule : JsApiHandler() {
    override fun handle(context: Context, method: String, json: String): Any? {
        return when (method) {
            "setMessage" -> sendMessage(context, json)
            else -> null
        }
    }

    fun sendMessage(context: Context, json: String)  {
        runOnMainThread {
        if (context is Activity) {
            RxBus.getInstance().post(JsonHolder(json));
        }
            }
    }
}
