/*
 * Adapts SmartRefreshLayout to the RefreshView interface. Content views are added as plain
 * children, and enabling only switches pull-to-refresh. setRefreshing either starts the layout's
 * automatic refresh or ends the current one with no delay.
 */
package com.norlarix.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.refresh.RefreshView;

public class RefreshDelegateView extends SmartRefreshLayout implements RefreshView {
    public RefreshDelegateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addContentView(View view) {
        addView(view);
    }

    @Override
    public void setEnabled(boolean enabled) {
       // Only pull-to-refresh is switched; View.setEnabled is never called.
       this.setEnableRefresh(enabled);
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        // A null listener returns early, so any listener set before stays in place.
        if(onRefreshListener==null){
            return;
        }
        super.setOnRefreshListener(refreshLayout -> onRefreshListener.onRefresh());
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if(isRefreshing){
             this.autoRefresh();
        }else {
            this.finishRefresh(0);
        }
    }

    @Override
    public ViewGroup getRefreshView() {
        return this;
    }
}
