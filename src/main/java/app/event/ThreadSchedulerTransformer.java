/*
 * Passed to compose to subscribe and dispose on the io scheduler and to deliver results on the
 * Android main thread; the true flag lets queued items arrive before an error.
 */
package app.event;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ThreadSchedulerTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public Observable<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true);
    }

    public static <T> ThreadSchedulerTransformer<T> create() {
        return new ThreadSchedulerTransformer<>();
    }

}
