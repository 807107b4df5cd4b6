/*
 * Routes a call from JavaScript to the JsModule registered under its module name and returns that
 * module's JSON reply. The eight built-in modules are registered when the object is first used.
 * registerModule can add more modules or replace one under the same name.
 */
package app.hybrid.bridge

import android.content.Context
import app.ext.toJson
import app.hybrid.bridge2.LocationModule
import app.hybrid.bridge2.MessageModule
import app.hybrid.bridge2.NavBarModule
import app.hybrid.bridge2.NavigationModule
import app.hybrid.bridge2.ShareModule
import app.hybrid.bridge2.UpgradeModule
import app.hybrid.bridge2.UserModule
import app.hybrid.bridge2.WeChatPayModule
import com.norlarix.xfk.hybrid.jsapi.CallResult

/**
 * 分发
 */
object JsBridge {

    private val handlers: MutableMap<String, JsModule> = mutableMapOf()

    init {
        registerModule("user", UserModule())
        registerModule("navigator", NavigationModule())
        registerModule("pay", WeChatPayModule())
        registerModule("appearance", NavBarModule())
        registerModule("platform", UpgradeModule())
        registerModule("location", LocationModule())
        registerModule("share", ShareModule())
        registerModule("message", MessageModule())
    }

    fun registerModule(name: String, module: JsModule) {
        handlers[name] = module
    }

    /**
     * @param module JavaScript 调用 Android 方法的模块
     * @param method JavaScript 调用 Android 方法的方法
     * @param json JavaScript 调用 Android 方法带的 json 参数
     */
    fun dispatch(context: Context, module: String, method: String, json: String): String {
        try {
            // The return inside forEach leaves dispatch itself with the reply of the first module
            // whose name matches.
            handlers.entries
                    .forEach {
                        if (it.key == module) {
                            return it.value.invokeModule(context, method, json)
                        }
                    }
        } catch (e: Exception) {
            e.printStackTrace()
            return CallResult.error(e.localizedMessage).toJson()
        }
        // Reached only when no module has this name, giving the code -1 reply.
        return JsResultCodes.getUnsupportedResponse()
    }
}
