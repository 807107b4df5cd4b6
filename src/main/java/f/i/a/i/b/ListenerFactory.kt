package f.i.a.i.b

import f.i.a.c
import f.i.a.h.d.b

/**
 * Returns one listener whose overrides each forward their arguments, unchanged and in order, to
 * exactly one lambda.
 */
fun a(
    onTaskStart: ((c) -> Unit)?,
    onConnectTrialStart: ((c, Map<String, List<String>>) -> Unit)?,
    onConnectTrialEnd: ((c, Int, Map<String, List<String>>) -> Unit)?,
    onDownloadFromBeginning: ((c, b, f.i.a.h.e.b) -> Unit)?,
    onDownloadFromBreakpoint: ((c, b) -> Unit)?,
    onConnectStart: ((c, Int, Map<String, List<String>>) -> Unit)?,
    onConnectEnd: ((c, Int, Int, Map<String, List<String>>) -> Unit)?,
    onFetchProgress: ((c, Int, Long) -> Unit)?,
    onFetchEnd: ((c, Int, Long) -> Unit)?,
    onProgress: ((c, Int, Long) -> Unit)?,
    onTaskEnd: (c, f.i.a.h.e.a, Exception?) -> Unit
): f.i.a.a {
    // A null lambda turns its callback into a no-op through ?.invoke.
    return object : f.i.a.a {
        override fun a(task: c) {
            onTaskStart?.invoke(task)
        }

        override fun f(task: c, requestHeaderFields: Map<String, List<String>>) {
            onConnectTrialStart?.invoke(task, requestHeaderFields)
        }

        override fun j(
            task: c,
            responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
            onConnectTrialEnd?.invoke(task, responseCode, responseHeaderFields)
        }

        override fun h(task: c, info: b, cause: f.i.a.h.e.b) {
            onDownloadFromBeginning?.invoke(task, info, cause)
        }

        override fun e(task: c, info: b) {
            onDownloadFromBreakpoint?.invoke(task, info)
        }

        override fun k(
            task: c,
            responseCode: Int,
            requestHeaderFields: Map<String, List<String>>
        ) {
            onConnectStart?.invoke(task, responseCode, requestHeaderFields)
        }

        override fun i(
            task: c,
            blockIndex: Int,
            responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
            onConnectEnd?.invoke(task, blockIndex, responseCode, responseHeaderFields)
        }

        /**
         * d, g and c share the (c, Int, Long) signature, so only this mapping decides which of the
         * three lambdas receives each call.
         */
        override fun d(task: c, blockIndex: Int, length: Long) {
            onFetchProgress?.invoke(task, blockIndex, length)
        }

        override fun g(task: c, blockIndex: Int, length: Long) {
            onFetchEnd?.invoke(task, blockIndex, length)
        }

        override fun c(task: c, blockIndex: Int, length: Long) {
            onProgress?.invoke(task, blockIndex, length)
        }

        /**
         * The only callback invoked without a null check, because onTaskEnd is non-nullable.
         */
        override fun b(task: c, cause: f.i.a.h.e.a, realCause: Exception?) {
            onTaskEnd.invoke(task, cause, realCause)
        }
    }
}
