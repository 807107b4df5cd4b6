package app.refresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新控件
 */

public interface RefreshView {

    /**
     * Refresh callback. RefreshViewImpl calls it only when a listener has been set, so a null
     * listener is ignored.
     */
    interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Returns the container to add to the screen. Content goes inside it through addContentView.
     */
    ViewGroup getRefreshView();

    /**
     * 是否可下拉刷新
     *
     * @param enabled 是否可刷新
     */
    void setEnabled(boolean enabled);

    void addContentView(View contentView);

    /**
     * 设置刷新监听
     *
     * @param listener 刷新回调
     */
    void setOnRefreshListener(OnRefreshListener listener);

    /**
     * 设置刷新，true:正刷新，false：关闭刷新
     *
     * @param refreshing 刷新标志
     */
    void setRefreshing(boolean refreshing);
}
