package app.evvivo

import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter
import com.tencent.mtt.hippy.common.HippyJsException
import com.tencent.mtt.hippy.utils.LogUtils

/**
 * Every callback only logs under tag EvvivoUtils; nothing is rethrown.
 */
class EvvivoExceptionHandler : HippyExceptionHandlerAdapter {
    override fun handleBackgroundTracing(details: String) {
        LogUtils.e("EvvivoUtils", details)
    }

    /**
     * js端错误回调
     */
    override fun handleJsException(exception: HippyJsException) {
        // Message and JS stack are joined with no separator.
        LogUtils.e("EvvivoUtils", exception.message + exception.stack)
    }

    /**
     * native端错误回调
     */
    override fun handleNativeException(exception: Exception, b: Boolean) {
        LogUtils.e("EvvivoUtils", exception.message)

    }
}
