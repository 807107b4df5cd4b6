package f.i.a.i

import f.i.a.c
import f.i.a.h.d.b
import f.i.a.i.b.a

/**
 * Every callback except onTaskEnd defaults to null, so callers pass only the stages they need;
 * onTaskEnd is required.
 */
fun c.enqueue(
    onTaskStart: ((c) -> Unit)? = null,
    onConnectTrialStart: ((c, Map<String, List<String>>) -> Unit)? = null,
    onConnectTrialEnd: ((c, Int, Map<String, List<String>>) -> Unit)? = null,
    onDownloadFromBeginning: ((c, b, f.i.a.h.e.b) -> Unit)? = null,
    onDownloadFromBreakpoint: ((c, b) -> Unit)? = null,
    onConnectStart: ((c, Int, Map<String, List<String>>) -> Unit)? = null,
    onConnectEnd: ((c, Int, Int, Map<String, List<String>>) -> Unit)? = null,
    onFetchProgress: ((c, Int, Long) -> Unit)? = null,
    onFetchEnd: ((c, Int, Long) -> Unit)? = null,
    onProgress: ((c, Int, Long) -> Unit)? = null,
    onTaskEnd: (c, f.i.a.h.e.a, Exception?) -> Unit
) {
    // Arguments must stay in the same order as a's parameters; several callbacks share a type, so
    // a swap would still compile.
    this.j(
        a(
            onTaskStart,
            onConnectTrialStart,
            onConnectTrialEnd,
            onDownloadFromBeginning,
            onDownloadFromBreakpoint,
            onConnectStart,
            onConnectEnd,
            onFetchProgress,
            onFetchEnd,
            onProgress,
            onTaskEnd
        )
    )
}
