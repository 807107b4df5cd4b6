/*
 * Shows the view's refresh indicator as soon as the transformer is applied, at compose time rather
 * than at subscription. It hides the indicator when the stream errors, completes or is disposed.
 * On error, showRefresh(false) is called twice, once by doOnError and once by doFinally.
 */
package app.event

import app.base.mvp.BaseView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class RefreshTransformer<T>(private val view: BaseView) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        view.showRefresh(true)
        return upstream
                .doOnError { view.showRefresh(false) }
                .doFinally { view.showRefresh(false) }
    }

    companion object Factory {
        fun <T> create(view: BaseView): RefreshTransformer<T> {
            return RefreshTransformer(view)
        }
    }
}
