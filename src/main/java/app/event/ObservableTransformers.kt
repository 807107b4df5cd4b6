/*
 * Builds reusable RxJava transformers that move work onto the io scheduler, optionally deliver
 * results on the Android main thread, and drop or report failed ApiResponse items and errors. The
 * versions that take a view send errors and refresh state to BaseView through
 * ErrorRetryTransformer, RefreshTransformer and ToastErrorConsumer.
 */
package app.event

import app.base.http.ApiResponse
import app.base.mvp.BaseView
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ObservableTransformers {

    /**
     * 通用的io线程切换配置
     */
    fun <T> ioTransformer(): ObservableTransformer<T, T> {
        // Only subscribeOn is set, so results arrive on an io thread unless the caller adds
        // observeOn.
        return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.io()) }
    }

    /**
     * io线程执行，忽略错误，结果回到主线程
     */
    fun <T> createIgnoreError(): ObservableTransformer<T, T> {
        // onErrorResumeNext with an empty Observable turns any error into a plain completion, so
        // subscribers see onComplete and never onError.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(Observable.empty())
        }
    }

    /**
     * 忽略失败的响应和错误
     */
    fun <T> createIgnoreResultAndError(): ObservableTransformer<ApiResponse<T>, ApiResponse<T>> {
        // createIgnoreError swallows errors first, and then items whose isSuccess is false are
        // filtered out, so a failed response produces no emission at all.
        return ObservableTransformer { upstream -> upstream.compose(createIgnoreError()).filter { it.isSuccess } }
    }

    /**
     * io线程执行并只保留成功的响应
     */
    fun <T> successOnlyTransformer(): ObservableTransformer<ApiResponse<T>, ApiResponse<T>> {
        return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.io()).filter { it.isSuccess } }
    }

    /**
     * 滑动刷新响应式
     */
    fun <T> refreshTransformer(view: BaseView): ObservableTransformer<T, T> {
        // ErrorRetryTransformer sits upstream of RefreshTransformer, so on error the toast and
        // retry control are shown before the refresh indicator is hidden. RefreshTransformer calls
        // showRefresh(true) when compose runs, on the caller's thread. The error callbacks run on
        // whatever thread delivers the error, because no observeOn is applied here.
        return ObservableTransformer { upstream ->
            return@ObservableTransformer upstream
                    .compose(ErrorRetryTransformer.Factory.create(view))
                    .compose(RefreshTransformer.Factory.create(view))
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * 刷新失败重试
     */
    fun <T> retryTransformer(view: BaseView): ObservableTransformer<T, T> {
        // This follows the same chain as refreshTransformer, except that the error is only passed
        // to ToastErrorConsumer and no retry control is shown.
        return ObservableTransformer { upstream ->
            return@ObservableTransformer upstream
                    .doOnError(ToastErrorConsumer.create(view))
                    .compose(RefreshTransformer.Factory.create(view))
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * 网络弹窗响应式
     */
    fun <T> alertTransformer(view: BaseView): ObservableTransformer<ApiResponse<T>, ApiResponse<T>> {
        // A failed response triggers an alert with its message and is then dropped by the filter.
        // Stream errors pass through untouched.
        return ObservableTransformer { upstream ->
            upstream.doOnNext { response -> if (!response.isSuccess) view.showAlert(response.message) }
                    .filter { it.isSuccess }
        }
    }

}
