/*
 * Wraps an Observable so that any error first shows its message as a toast and then a retry
 * control on the given view. The error still reaches the subscriber, because doOnError only
 * observes it and does not consume it.
 */
package app.event

import app.base.mvp.BaseView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ErrorRetryTransformer<T>(private val view: BaseView) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .doOnError { throwable ->
                    view.showToast(throwable.message)
                    view.showRetry()
                }
    }

    companion object Factory {
        fun <T> create(view: BaseView): ErrorRetryTransformer<T> {
            return ErrorRetryTransformer(view)
        }
    }
}
