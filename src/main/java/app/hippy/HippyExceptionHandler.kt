/*
 * Receives the Hippy engine's background, JavaScript and native error reports and sends all three
 * to LogUtils.e under one tag. Because nothing is thrown, the engine goes on after each report.
 */
package app.hippy

import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter
import com.tencent.mtt.hippy.common.HippyJsException
import com.tencent.mtt.hippy.utils.LogUtils

/**
 * Every callback only logs under tag HippyUtils; nothing is rethrown.
 */
class HippyExceptionHandler : HippyExceptionHandlerAdapter {
    override fun handleBackgroundTracing(details: String) {
        // details are logged as they are, with no prefix.
        LogUtils.e("HippyUtils", details)
    }

    /**
     * js端错误回调
     */
    override fun handleJsException(exception: HippyJsException) {
        // Message and JS stack are joined with no separator.
        LogUtils.e("HippyUtils", exception.message + exception.stack)
    }

    /**
     * native端错误回调
     */
    override fun handleNativeException(exception: Exception, haveCaught: Boolean) {
        // haveCaught is not used, and only the message is logged, not the stack trace.
        LogUtils.e("HippyUtils", exception.message)

    }
}
