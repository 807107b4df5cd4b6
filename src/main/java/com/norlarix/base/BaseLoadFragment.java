/*
 * Paged list fragment built on BaseRefreshFragment. onCreate builds the real adapter and an
 * optional placeholder adapter. onViewCreated wires the SuperRecyclerView and starts the first
 * refresh, unless lazy loading leaves that to onVisible. onRefresh clears pager and requests page
 * 1, while onLoadMore requests pager.getNextPage(). Both map the list through PageMapper and pass
 * this fragment, as LoadView and PageHolder, to a PageSubscriber; the callbacks below store the
 * page result and replace or append adapter items.
 */
package com.norlarix.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseListAdapter;
import app.adapter.DataList;
import app.base.core.load.LoadView;
import app.base.paging.PageHolder;
import app.base.paging.PageMapper;
import app.base.paging.PageResult;
import app.base.paging.PageSubscriber;
import app.base.core.util.RecyclerUtils;

import com.norlarix.base.widget.SuperRecyclerView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 分页加载Fragment
 */
public abstract class BaseLoadFragment<T> extends BaseRefreshFragment implements LoadView<T>, PageHolder<T>, SuperRecyclerView.OnLoadMoreListener, SuperRecyclerView.OnItemClickListener {

    /**
     * 列表控件
     */
    public SuperRecyclerView recyclerView;
    /**
     * 列表适配器
     */
    public DataList<T> adapter;
    /**
     * 当前页请求结果
     */
    public PageResult<T> pager;
    /**
     * 当前请求[用于处理同时多次上拉]
     */
    public Disposable disposable;
    /**
     * 初始化引用适配器
     */
    public RecyclerView.Adapter initialAdapter;
    /**
     * 每页数量
     */
    public int pageSize = 20;

    /**
     * 默认列表布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // onViewCreated loads only when not lazy, and this loads only when lazy, so exactly one of
        // the two paths starts the first load.
        if (isLazyLoad()) {
            refresh();
        }

    }

    /**
     * 更新绑定
     */
    public void updateAdapter() {
        // The real adapter is swapped in only when the list is not already showing it, so calls
        // from every data callback after the first do nothing; the placeholder reference is
        // dropped at the swap.
        if (recyclerView.getOriginAdapter() != adapter) {
            // createAdapter must return an object that is both a DataList and a
            // RecyclerView.Adapter, or this cast throws ClassCastException.
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            if (adapter instanceof BaseListAdapter) {
                ((BaseListAdapter) adapter).setAnimationEnabled(true);
            }
            recyclerView.scheduleLayoutAnimation();
            RecyclerUtils.notifyRecyclerUpdated(recyclerView);
            initialAdapter = null;
        }
    }

    /**
     * 获取当前适配器数据列表
     */
    public List<T> getData() {
        // adapter is set in onCreate, so this must not be called before then.
        return adapter.getItems();
    }

    /**
     * 开放接口: 通知适配器
     */
    public void notifyAdapter() {
        if (adapter != null && adapter instanceof BaseListAdapter) {
            ((BaseListAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * 加载完成回调
     */
    @Override
    public void onLoadComplete(boolean success) {
        if (isLoadMoreEnabled()) {
            updateAdapter();
            // The load result is passed straight through as the has-more flag.
            recyclerView.setHasMore(success);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // With pager cleared, hasMore() reports true and onLoadMore refuses to page until page 1's
        // result comes back through setResult.
        pager = null;
        final Observable<List<T>> observable = requestPage(1);
        if (observable != null) {
            final PageSubscriber subscriber = new PageSubscriber<>(this, this);
            // The subscriber goes into the fragment's subscriptions but not into disposable, so a
            // running refresh does not count as a load-more in progress.
            observable.map(PageMapper.<T>create(1, pageSize)).subscribe(subscriber);
            addSubscription(subscriber);
        } else {
            // With no request there is nothing to wait for, so the indicator is hidden at once.
            setLoading(false);
        }
    }

    /**
     * 负责构造列表布局管理器
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(attachedContext);
    }

    /**
     * 是否有下一页
     */
    @Override
    public boolean hasMore() {
        // Before any page has loaded (pager null) this is true; after that it is true while the
        // last page result is not empty.
        return pager != null ? !pager.isEmpty() : true;
    }

    /**
     * 获取当页加载结果
     */
    @Override
    public PageResult<T> getResult() {
        return pager;
    }

    /**
     * 设置是否支持上拉加载
     */
    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setOnLoadMoreListener(enabled ? this : null);
        recyclerView.setHasMoreEnable(enabled);
    }

    /**
     * 创建适配器
     */
    public abstract DataList<T> createAdapter();

    /**
     * 获取指定页数据
     */
    public abstract Observable<List<T>> requestPage(int page);

    /**
     * @param pageSize 每页数量
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 是否激活上拉加载更多
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * 在列表控件创建完毕后回调(一般适合设置初始属性)
     */
    public void onRecyclerViewCreated(SuperRecyclerView recyclerView) {
    }

    public boolean isLayoutEnabled() {
        return true;
    }

    /**
     * 是否在初始化时加载数据
     */
    public boolean isLoadOnCreate() {
        return true;
    }

    /**
     * 是否延迟到可见时才加载数据
     */
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * 返回用于初始化列表的临时适配器
     */
    public RecyclerView.Adapter createInitialAdapter() {
        return null;
    }

    @Override
    public void onDataRefreshed(List<T> data) {
        updateAdapter();
        showContent();
        adapter.replaceAll(data);
    }

    @Override
    public void onDataAppended(List<T> data) {
        updateAdapter();
        showContent();
        adapter.addAll(data);
    }

    @Override
    public void setResult(PageResult<T> result) {
        this.pager = result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are made here, before onViewCreated reads initialAdapter and before any
        // data callback touches adapter.
        adapter = createAdapter();
        initialAdapter = createInitialAdapter();
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        //(1) 初始化列表数据 并绑定适配器
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The layout manager is set before onRecyclerViewCreated, so subclasses can adjust an
        // already configured list.
        recyclerView.setLayoutManager(createLayoutManager());
        isLayoutEnabled();
        onRecyclerViewCreated(recyclerView);
        // With a placeholder, the list shows it until updateAdapter runs; without one, the list
        // has no adapter until the first data, empty or error callback.
        if (initialAdapter != null) {
            RecyclerUtils.initRecyclerView(recyclerView);
            recyclerView.setAdapter(initialAdapter);
        }

        setLoadMoreEnabled(isLoadMoreEnabled());
        recyclerView.setOnItemClickListener(this);

        //加载数据
        if (!isLazyLoad()) {
            if (isLoadOnCreate()) {
                // Deferred through postTask rather than called inline, after the listeners above
                // are in place.
                postTask(this::refresh);
            }
        }
    }

    /**
     * 数据为空时
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        updateAdapter();
        // Clearing after updateAdapter empties the now attached real adapter, so rows from an
        // earlier load do not remain behind the empty view.
        adapter.clear();
    }

    /**
     * 当加载数据出错
     */
    @Override
    public void showError() {
        super.showError();
        updateAdapter();
        // Same order as showEmpty: attach the real adapter, then drop its old rows.
        adapter.clear();
    }

    @Override
    public void onItemClick(View itemView, int position) {
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore(SuperRecyclerView recyclerView) {
        // With no page result, for example right after onRefresh cleared it, paging is refused and
        // reported as unsuccessful.
        if (pager == null) {
            onLoadComplete(false);
        } else if (disposable == null || disposable.isDisposed()) {
            Observable<List<T>> observable = requestPage(pager.getNextPage());
            if (observable != null) {
                final PageSubscriber subscriber = new PageSubscriber<>(this, this);
                observable.map(PageMapper.<T>create(pager.getNextPage(), pageSize)).subscribe(subscriber);
                // Stored in disposable so the check above can see it, and also registered with the
                // fragment's subscriptions.
                addSubscription(disposable = subscriber);
            }
        }
    }


}
