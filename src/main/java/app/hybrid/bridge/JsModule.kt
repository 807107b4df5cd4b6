package app.hybrid.bridge

import android.content.Context
import org.json.JSONException

/**
 * Implementations return a JSON string for JavaScript and may throw JSONException.
 */
interface JsModule {
    /**
     * @param method 模块方法
     * @param json 支持 JavaScript 传过来的 json 参数
     * @return json 数据给到 JavaScript
     */
    @Throws(JSONException::class)
    fun invokeModule(context: Context, method: String, json: String): String
}
