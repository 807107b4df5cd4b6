/*
 * Builds a new EngineInitParams on each call, with logging on, debug off and the core bundle read
 * from assets. The caller's context is passed through unchecked, including null.
 */
package app.hippy

import android.content.Context
import com.tencent.mtt.hippy.HippyEngine

/**
 * 腾讯Hippy配置
 */
object HippyConfig {

    /**
     * Each call builds new params with their own GlideImageLoader and exception handler.
     */
    fun createInitParams(context: Context?): HippyEngine.EngineInitParams {
        val params = HippyEngine.EngineInitParams()
        //上下文Context
        params.context = context
        //图片加载适配器
        params.imageLoader = GlideImageLoader()
        //是否开启debug
        params.debugMode = false
        //开启Hippy log日志
        params.enableLog = true
        //指定framework本地js包地址
        params.coreJSAssetsPath = "vendor.android.js"
        //Hippy引擎运行异常错误处理
        params.exceptionHandler = HippyExceptionHandler()
        return params
    }

}
