/*
 * Adapts SmartRefreshLayout to RefreshView. The library's pull-to-refresh callback lands in
 * onRefresh and is passed on to the single listener set through setOnRefreshListener, while the
 * other methods map to the layout's own calls.
 */
package app.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.norlarix.base.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RefreshViewImpl implements RefreshView, OnRefreshListener {

    /**
     * Stays null until it is set, and until then a pull only runs the layout's own animation.
     */
    public RefreshView.OnRefreshListener listener;

    public SmartRefreshLayout refreshLayout;

    /**
     * Builds the layout with a header tinted color_E9590E. It also passes this object, which
     * implements OnRefreshListener, so that onRefresh(RefreshLayout) can forward to the listener.
     */
    public RefreshViewImpl(Context context) {
        refreshLayout = new SmartRefreshLayout(context);
        MaterialHeader header = new MaterialHeader(context);
        header.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_E9590E));
        refreshLayout.setRefreshHeader(header);
        // Load-more is turned off, so only the pull-down gesture is offered.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void addContentView(View contentView) {
        refreshLayout.addView(contentView);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public ViewGroup getRefreshView() {
        return refreshLayout;
    }

    @Override
    public void setEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    @Override
    public void setOnRefreshListener(RefreshView.OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * True starts a refresh through autoRefresh; false calls finishRefresh to close the header
     * once the work is done.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
