/*
 * Adds a lambda-based enqueue overload to OkDownload's DownloadTask. The given callbacks go to
 * createListener, and the resulting DownloadListener is passed to the task's own enqueue. Only
 * onTaskEnd is required; every other callback defaults to null. Because onTaskEnd comes last,
 * callers can pass it as a trailing lambda, e.g. task.enqueue { t, cause, e -> }.
 */
package com.liulishuo.okdownload.kotlin

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.kotlin.listener.createListener

/**
 * This overload takes only function parameters, so the inner this.enqueue(listener) resolves to
 * DownloadTask's listener-taking enqueue and does not recurse.
 */
fun DownloadTask.enqueue(
    onTaskStart: ((DownloadTask) -> Unit)? = null,
    onConnectTrialStart: ((DownloadTask, Map<String, List<String>>) -> Unit)? = null,
    onConnectTrialEnd: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onDownloadFromBeginning: ((DownloadTask, BreakpointInfo, ResumeFailedCause) -> Unit)? = null,
    onDownloadFromBreakpoint: ((DownloadTask, BreakpointInfo) -> Unit)? = null,
    onConnectStart: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onConnectEnd: ((DownloadTask, Int, Int, Map<String, List<String>>) -> Unit)? = null,
    onFetchStart: ((DownloadTask, Int, Long) -> Unit)? = null,
    onFetchProgress: ((DownloadTask, Int, Long) -> Unit)? = null,
    onFetchEnd: ((DownloadTask, Int, Long) -> Unit)? = null,
    onTaskEnd: (DownloadTask, EndCause, Exception?) -> Unit
) {
    // Arguments keep the order of createListener's parameters; several callbacks share a type, so
    // a swap would still compile.
    this.enqueue(
        createListener(
            onTaskStart,
            onConnectTrialStart,
            onConnectTrialEnd,
            onDownloadFromBeginning,
            onDownloadFromBreakpoint,
            onConnectStart,
            onConnectEnd,
            onFetchStart,
            onFetchProgress,
            onFetchEnd,
            onTaskEnd
        )
    )
}
