/*
 * Fragment base that wraps the subclass's content view in a FrameLayout with error, start-refresh
 * and optional loading overlays, plus a pull-to-refresh RefreshView when enabled. refresh() resets
 * the state manager, shows a loading indicator and calls onRefresh(), which subclasses override to
 * fetch data. Lazy loading posts onVisible() once both the view exists (onActivityCreated) and the
 * fragment is visible (setUserVisibleHint), whichever comes last. Lifecycle overrides also report
 * to the NBS tracing session and the analytics helpers.
 */
package com.norlarix.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.base.core.load.LoadCallback;
import app.base.core.load.StateView;
import app.base.core.load.state.StateManager;
import app.refresh.RefreshView;
import app.refresh.RefreshViewFactory;

@NBSInstrumented
public class BaseRefreshFragment extends BaseFragment implements StateView, LoadCallback, RefreshView.OnRefreshListener {
    public StateManager stateManager;
    public RefreshView refreshLayout;
    public FrameLayout container;
    public View contentView;
    public View loadingView;
    public View errorView;
    public View startRefreshView;

    /**
     * 是否可见
     */
    public boolean isUserVisible;
    /**
     * 是否有加载过
     */
    public boolean hasLazyLoaded;


    /**
     * Chooses the indicator in setLoading: true means the full-screen startRefreshView, false
     * means the RefreshView's own spinner.
     */
    public boolean isRefreshing = false;

    /**
     * The returned layout needs a view with id refresh, because onCreateView attaches the retry
     * listener to it directly.
     */
    public View createErrorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_error, container, false);
    }

    public View createStartRefreshView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_start_refresh, container, false);
    }

    public boolean isViewCreated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view counts as created only from here on, so a visibility hint that came earlier is
        // acted on now.
        isViewCreated = true;
        tryLazyLoad();
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        VdsAgent.lambdaOnClick(view);
        refresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public boolean tryLazyLoad() {
        return tryLazyLoad(false);
    }

    public boolean tryLazyLoad(boolean isForceLoad) {
        // setUserVisibleHint and onActivityCreated both call this, and the load starts on
        // whichever call finds both flags set.
        if (!isUserVisible || !isViewCreated) {
            return false;
        }
        // hasLazyLoaded allows one call per fragment unless forced; for example, returning to a
        // tab that was already shown returns false.
        if (!hasLazyLoaded || isForceLoad) {
            postTask(BaseRefreshFragment.this::onVisible);
            hasLazyLoaded = true;
            return true;
        }
        return false;
    }

    public void onVisible() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.norlarix.base.BaseRefreshFragment", container);
        // A container built earlier is returned as it is, so the wrapping and overlays are built
        // only once.
        if (this.container != null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.norlarix.base.BaseRefreshFragment");
            return this.container;
        }
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // If the base produced no view, there is nothing to wrap, and no overlays or StateManager
        // are built.
        if (contentView == null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.norlarix.base.BaseRefreshFragment");
            return null;
        }
        this.container = new FrameLayout(getContext());

        this.startRefreshView = createStartRefreshView(inflater, this.container, savedInstanceState);
        startRefreshView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(startRefreshView, View.GONE);

        this.errorView = createErrorView(LayoutInflater.from(attachedContext), this.container, savedInstanceState);
        errorView.findViewById(R.id.refresh).setOnClickListener(BaseRefreshFragment.this::onRetryClick);
        errorView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorView, View.GONE);

        if (isRefreshEnabled()) {
            View refreshView = contentView.findViewById(R.id.refreshLayout);
            // A RefreshView already inside the content layout is used in place; otherwise a new
            // one from createRefreshLayout wraps the content.
            if (null != refreshView && refreshView instanceof RefreshView) {
                this.refreshLayout = (RefreshView) refreshView;
                this.container.addView(contentView);
            } else {
                this.refreshLayout = createRefreshLayout(this.container);
                this.refreshLayout.addContentView(contentView);
                this.container.addView(this.refreshLayout.getRefreshView());
            }
            this.refreshLayout.setOnRefreshListener(this);
            // The loading view is inflated against the refresh view, the parent it would cover.
            this.loadingView = createLoadingView(LayoutInflater.from(attachedContext), refreshLayout.getRefreshView(), savedInstanceState);
        } else {
            View refreshView = contentView.findViewById(R.id.refreshLayout);
            if (null != refreshView && refreshView instanceof RefreshView) {
                // With refresh disabled, an embedded RefreshView is switched off but left in the
                // layout.
                refreshView.setEnabled(false);
            }
            this.container.addView(contentView);
            this.loadingView = createLoadingView(LayoutInflater.from(attachedContext), this.container, savedInstanceState);
        }

        // Add order sets the z-order inside the FrameLayout: content first, then the error,
        // start-refresh and loading views on top.
        this.container.addView(errorView);

        this.container.addView(startRefreshView);

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingView, View.GONE);
            this.container.addView(loadingView);
        }

        // startRefreshView is not passed to StateManager; only setLoading shows and hides it.
        stateManager = new StateManager(contentView, this.errorView, loadingView);

        // Applied after refreshLayout is assigned, since setRefreshEnabled ignores a null layout.
        setRefreshEnabled(isRefreshEnabled());

        FrameLayout rootView = this.container;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.norlarix.base.BaseRefreshFragment");
        return rootView;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public View createLoadingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public RefreshView createRefreshLayout(ViewGroup parent) {
        return RefreshViewFactory.create(getContext());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded before tryLazyLoad so the check sees the new value.
        isUserVisible = isVisibleToUser;
        tryLazyLoad();
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public void refresh() {
        startRefresh(true);
    }

    public void startRefresh(boolean isRefresh) {
        // Set before setLoading so the overlay is chosen. startRefresh(false) only resets state
        // and shows an indicator, without calling onRefresh.
        isRefreshing = isRefresh;
        // stateManager exists only after onCreateView has built the wrapper.
        stateManager.reset();
        setLoading(true);
        if (isRefresh) {
            onRefresh();
        }
    }

    public void reload() {
        // Unlike refresh(), this skips the state reset and the loading indicator.
        onRefresh();
    }

    @Override
    public void setLoading(boolean showIndicator) {
        // The overlay is used for an explicit refresh() or when pull-to-refresh is off; otherwise
        // the RefreshView spinner shows the state, for example during a user pull.
        if (isRefreshing || !isRefreshEnabled()) {
            if (showIndicator) {
                // Alpha is restored because an earlier hide faded the overlay to 0.
                startRefreshView.setAlpha(1.0f);
                startRefreshView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(startRefreshView, View.VISIBLE);
            } else {
                // Hiding clears isRefreshing, so the next setLoading from a pull gesture goes to
                // the spinner. The overlay fades over 300 ms and becomes GONE only when the fade
                // ends.
                isRefreshing = false;
                startRefreshView.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startRefreshView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(startRefreshView, View.GONE);
                    }
                }).start();
            }
        } else if (null != refreshLayout) {
            refreshLayout.setRefreshing(showIndicator);
        }
    }

    @Override
    public void showEmpty() {
        if (stateManager != null) {
            stateManager.showEmpty();
        }
    }

    @Override
    public void showError() {
        stateManager.showError();
    }

    @Override
    public void showContent() {
        if (stateManager != null) {
            stateManager.showContent();
        }
    }

    @Override
    public void showRefresh(boolean refresh) {
        setLoading(refresh);
    }

    @Override
    public void showRetry() {
        // Retry is offered through the error view, whose refresh button calls refresh().
        showError();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Fragment 生命周期管理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the fragment's creation falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.norlarix.base.BaseRefreshFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.norlarix.base.BaseRefreshFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.norlarix.base.BaseRefreshFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.norlarix.base.BaseRefreshFragment");
    }
}
