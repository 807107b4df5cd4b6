/*
 * Adapts up to eleven Kotlin lambdas into a single DownloadListener, so download lifecycle events
 * can be handled with function values instead of a hand-written implementation. The returned
 * object keeps no state beyond the captured lambdas. Each override handles its call independently
 * and imposes no order between callbacks. Whatever calls the listener decides when and how often
 * each lambda runs.
 */
package com.liulishuo.okdownload.kotlin.listener

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

/**
 * Returns one listener whose overrides each forward their arguments, unchanged and in order, to
 * exactly one lambda.
 */
fun createListener(
    onTaskStart: ((DownloadTask) -> Unit)?,
    onConnectTrialStart: ((DownloadTask, Map<String, List<String>>) -> Unit)?,
    onConnectTrialEnd: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)?,
    onDownloadFromBeginning: ((DownloadTask, BreakpointInfo, ResumeFailedCause) -> Unit)?,
    onDownloadFromBreakpoint: ((DownloadTask, BreakpointInfo) -> Unit)?,
    onConnectStart: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)?,
    onConnectEnd: ((DownloadTask, Int, Int, Map<String, List<String>>) -> Unit)?,
    onFetchStart: ((DownloadTask, Int, Long) -> Unit)?,
    onFetchProgress: ((DownloadTask, Int, Long) -> Unit)?,
    onFetchEnd: ((DownloadTask, Int, Long) -> Unit)?,
    onTaskEnd: (DownloadTask, EndCause, Exception?) -> Unit
): DownloadListener {
    // A null lambda turns its callback into a no-op through ?.invoke.
    return object : DownloadListener {
        override fun taskStart(task: DownloadTask) {
            onTaskStart?.invoke(task)
        }

        override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, List<String>>) {
            onConnectTrialStart?.invoke(task, requestHeaderFields)
        }

        override fun connectTrialEnd(
            task: DownloadTask,
            responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
            // The response code and header map reach the lambda exactly as received, with no
            // filtering or validation here.
            onConnectTrialEnd?.invoke(task, responseCode, responseHeaderFields)
        }

        override fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
            // The ResumeFailedCause goes third, after the BreakpointInfo, matching the lambda's
            // declared parameter order.
            onDownloadFromBeginning?.invoke(task, info, cause)
        }

        override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
            onDownloadFromBreakpoint?.invoke(task, info)
        }

        override fun connectStart(
            task: DownloadTask,
            responseCode: Int,
            requestHeaderFields: Map<String, List<String>>
        ) {
            // The Int goes in second position, matching the (DownloadTask, Int, Map) lambda type,
            // and nothing here inspects its value.
            onConnectStart?.invoke(task, responseCode, requestHeaderFields)
        }

        override fun connectEnd(
            task: DownloadTask,
            blockIndex: Int,
            responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
            // blockIndex must precede responseCode; both are Int, so swapping them would still
            // compile and silently mislabel every value.
            onConnectEnd?.invoke(task, blockIndex, responseCode, responseHeaderFields)
        }

        /**
         * fetchStart, fetchProgress and fetchEnd share one signature, so only these names decide
         * which of the three lambdas receives each call.
         */
        override fun fetchStart(task: DownloadTask, blockIndex: Int, length: Long) {
            onFetchStart?.invoke(task, blockIndex, length)
        }

        override fun fetchProgress(task: DownloadTask, blockIndex: Int, length: Long) {
            // Each length is passed on individually and nothing is summed here, so any running
            // total of progress has to be kept inside the lambda.
            onFetchProgress?.invoke(task, blockIndex, length)
        }

        override fun fetchEnd(task: DownloadTask, blockIndex: Int, length: Long) {
            onFetchEnd?.invoke(task, blockIndex, length)
        }

        /**
         * The only callback invoked without a null check, because onTaskEnd is non-nullable.
         */
        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
            // realCause can be null, and it is handed over without a default, so the lambda must
            // handle a null exception itself.
            onTaskEnd.invoke(task, cause, realCause)
        }
    }
}
