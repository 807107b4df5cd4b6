/*
 * Four callbacks that a screen offers to the Rx helpers. Only showRetry has a body, so
 * implementers must supply the other three.
 */
package app.base.mvp;

/**
 * A screen as the Rx helpers see it: toasts, alerts, a refresh indicator and a retry state.
 * BaseActivity and BaseFragment implement it.
 */
public interface BaseView {

    void showToast(String msg);

    void showAlert(String msg);

    void showRefresh(boolean refresh);

    /** A view without a retry screen only ends its refresh indicator. */
    default void showRetry() {
        showRefresh(false);
    }
}
