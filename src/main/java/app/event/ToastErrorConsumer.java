/*
 * Error handler for subscriptions that shows the throwable's message as a toast through the given
 * view.
 */
package app.event;

import android.text.TextUtils;

import app.base.mvp.BaseView;
import io.reactivex.functions.Consumer;

public class ToastErrorConsumer implements Consumer<Throwable> {

    public final BaseView view;

    public ToastErrorConsumer(BaseView view) {
        this.view = view;
    }

    public static ToastErrorConsumer create(BaseView view) {
        return new ToastErrorConsumer(view);
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            if (view != null) {
                view.showToast(throwable.getMessage());
            }
        }
    }

}
