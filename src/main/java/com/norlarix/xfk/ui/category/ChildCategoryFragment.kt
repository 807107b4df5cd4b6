/*
 * Shows one category's goods list inside a load-more-only refresh layout and opens a goods detail
 * page when an item is tapped. On view setup it reads the fragment arguments, wires the
 * RecyclerView and listeners, then loads data. Category id 0 gets a single recommendation request;
 * any other id gets pages of 20, with currentPage advancing only after a page arrives. Both
 * requests pass through the same alert and success-only transformers and a data-not-null filter,
 * then switch between the list and the empty layout. Footer pulls call loadData again, so they
 * follow the same branch.
 */
package com.norlarix.xfk.ui.category

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.norlarix.base.BaseFragment
import com.norlarix.xfk.model.CategoryTabDetail
import com.norlarix.xfk.R
import com.norlarix.xfk.model.CategoryTabDetailsResp
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import app.analytics.TrackEvent
import app.base.http.ApiResponse
import app.core.LocationStore
import app.event.ObservableTransformers
import app.home.data.HomeRepository
import app.link.UrlRouter
import app.ui.pager.ChildCategoryAdapter
import app.util.LogUtils2
import io.reactivex.functions.Predicate

class ChildCategoryFragment : BaseFragment(), OnLoadMoreListener, ChildCategoryAdapter.OnTabClickListener {

    /**
     * Each of these getters calls requireView() and findViewById on every access, so they work
     * only while the fragment's view exists.
     */
    private val refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
    private val rv_category_detail: RecyclerView get() = requireView().findViewById(R.id.rv_category_detail)
    private val tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
    private val cl_empty_layout: View get() = requireView().findViewById(R.id.cl_empty_layout)


    /**
     * Stays -1 when the argument is absent; the value 0 selects the recommendation branch in
     * loadData and updateLoadMoreState.
     */
    private var categoryId = -1
    private var categoryName = ""
    /**
     * Copied into the adapter's reachedEnd each time the list is rebuilt from a first page or a
     * recommendation reply.
     */
    private var isLastPos = false

    private lateinit var childCategoryAdapter: ChildCategoryAdapter

    private val pageSize = 20
    /**
     * The page to ask for next; it starts at 1 and is set to page + 1 only in the success handler
     * of loadDetailsPage.
     */
    private var currentPage = 1

    /**
     * Total reported by the latest details page; appendDetails uses it as a cap on how many items
     * the adapter may hold.
     */
    private var totalCount = 0

    /**
     * The order matters: initViews writes categoryName into the title, so the arguments must be
     * read first, and bindListeners uses the lateinit adapter that initViews creates.
     */
    override fun initView(view: View) {
        super.initView(view)
        readArguments()
        initViews()
        bindListeners()
        loadData()
    }

    private lateinit var linearLayoutManager: LinearLayoutManager

    private fun initViews() {
        // Pull-to-refresh is off, so the footer's load-more is the only gesture that starts a
        // request.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setRefreshFooter(ClassicsFooter(mContext))

        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)

        childCategoryAdapter = ChildCategoryAdapter(context, this)
        rv_category_detail.setHasFixedSize(true)
        rv_category_detail.isNestedScrollingEnabled = false
        rv_category_detail.layoutManager = linearLayoutManager
        rv_category_detail.adapter = childCategoryAdapter

        tv_title.text = categoryName
    }

    private fun bindListeners() {
        refresh_layout.setOnLoadMoreListener(this)
        childCategoryAdapter.setOnTabClickListener(this)
    }

    private fun readArguments() {
        categoryId = arguments?.getInt("category_id", -1) ?: -1
        categoryName = arguments?.getString("category_name", "").toString()
        val categoryUrl = arguments?.getString("category_url", "").toString()
        val currentSort = arguments?.getInt("sort", 0) ?: 0
        isLastPos = arguments?.getBoolean("is_last_pos", false) ?: false

    }

    // Category id 0 shows the single-page recommendation list instead of paged details
    private fun loadData() {
        if (categoryId == 0) {
            loadRecommend()
        } else {
            loadDetailsPage(currentPage)
        }
    }

    private fun loadDetailsPage(page: Int) {
        val cityId = LocationStore.cityInfo?.id ?: ""
        val disposable = HomeRepository
            .getCategoryTabDetails(cityId, categoryId, pageSize, page)
            .compose(ObservableTransformers.alertTransformer(this))
            .compose(ObservableTransformers.successOnlyTransformer())
            .filter(PagedDataFilter)
            // A failed page (an error, or a failed reply that was dropped) ends the pull, and the
            // next pull asks for the same page again; a page that arrived moves currentPage on.
            .subscribe({ response ->
                currentPage = page + 1
                refresh_layout.finishLoadMore()
                val list = response.data.list
                totalCount = response.data.totalCount
                LogUtils2.debugWithTag(
                    "ChildCategoryFragment",
                    "---->name $categoryName------total $totalCount-------size ${response.data.list.size}---"
                )

                if (list.isNotEmpty()) {
                    refresh_layout.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(refresh_layout, View.VISIBLE)
                    cl_empty_layout.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(cl_empty_layout, View.GONE)
                    // Only the first page clears the adapter and sets its counts; later pages just
                    // append to what is already shown.
                    if (page == 1) {
                        childCategoryAdapter.clearTabDetails()
                        childCategoryAdapter.reachedEnd = isLastPos
                        childCategoryAdapter.setCounts(totalCount, response.data.sellOutCount)
                    }
                    appendDetails(list)
                } else {
                    // An empty later page keeps the items already loaded; the empty layout
                    // replaces the list only when the adapter holds nothing.
                    if (childCategoryAdapter.itemCount <= 0) {
                        refresh_layout.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(refresh_layout, View.GONE)
                        cl_empty_layout.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(cl_empty_layout, View.VISIBLE)
                    }
                }
            }, { refresh_layout.finishLoadMore(false) }, { if (currentPage == page) refresh_layout.finishLoadMore(false) })
        // The disposable goes to addSubscription, the same as in loadRecommend.
        addSubscription(disposable)
    }

    private fun loadRecommend() {
        val cityId = LocationStore.cityInfo?.id ?: ""
        // Always asks for page 1 with the same page size and never changes currentPage, so each
        // footer pull on category 0 repeats this request.
        val disposable = HomeRepository
            .getExplosiveRecommend(cityId, pageSize, 1)
            .compose(ObservableTransformers.alertTransformer(this))
            .compose(ObservableTransformers.successOnlyTransformer())
            .filter(CategoryDataFilter)
            .subscribe { response ->
                refresh_layout.finishLoadMore()
                LogUtils2.debugWithTag(
                    "ChildCategoryFragment",
                    "---->name $categoryName----size ${response.data.list.size}---"
                )
                val list = response.data.list

                if (list.isNotEmpty()) {
                    refresh_layout.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(refresh_layout, View.VISIBLE)
                    cl_empty_layout.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(cl_empty_layout, View.GONE)
                    childCategoryAdapter.clearTabDetails()
                    childCategoryAdapter.reachedEnd = isLastPos
                    // The list length is passed as the total because this branch loads one page
                    // only.
                    childCategoryAdapter.setCounts(list.size, response.data.sellOutCount)
                    childCategoryAdapter.addTabDetails(list)
                } else {
                    refresh_layout.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(refresh_layout, View.GONE)
                    cl_empty_layout.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(cl_empty_layout, View.VISIBLE)
                }
            }
        addSubscription(disposable)
    }

    private fun appendDetails(list: List<CategoryTabDetail>) {
        // Worked case: with totalCount 45 and 20 per page, pages 1 and 2 give 40 items, and page 3
        // is still appended because 40 < 45. Once the adapter's itemCount reaches totalCount,
        // further pages are dropped.
        if (childCategoryAdapter.itemCount < totalCount) {
            childCategoryAdapter.addTabDetails(list)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_child_category
    }

    // Drops responses that carry no data
    object PagedDataFilter : Predicate<ApiResponse<CategoryTabDetailsResp>> {
        override fun test(it: ApiResponse<CategoryTabDetailsResp>): Boolean {
            return it.data != null
        }
    }

    // Drops responses that carry no data
    object CategoryDataFilter : Predicate<ApiResponse<CategoryTabDetailsResp>> {
        /**
         * The same test as PagedDataFilter, applied to the recommendation request.
         */
        override fun test(it: ApiResponse<CategoryTabDetailsResp>): Boolean {
            return it.data != null
        }
    }

    /**
     * Category 0 always has load-more turned off, whatever hasNext says. Other categories follow
     * hasNext.
     */
    fun updateLoadMoreState(hasNext: Boolean) {
        if (categoryId == 0) {
            refresh_layout.setEnableLoadMore(false)
        } else {
            if (hasNext) {
                refresh_layout.setEnableLoadMore(true)
            } else {
                refresh_layout.setEnableLoadMore(false)
            }
        }
    }

    /**
     * Opens the goods detail route built from the item's goodsId and shopId, then sends a product
     * click event. That event carries the category name, the item's ids, name and position, and
     * leaves the other fields blank.
     */
    override fun onItemClick(categoryTabDetail: CategoryTabDetail, position: Int) {
        UrlRouter.handleRelativeUrl(
            mContext, "/goodsDetail?__wkxfk_nav_hidden=1" +
                    "&id=${categoryTabDetail.goodsId}" +
                    "&shopId=${categoryTabDetail.shopId}"
        )

        val trackEvent = TrackEvent.Builder("xfk_productClick")
        trackEvent.addString("kingName", "")
        trackEvent.addString("firstCatId_var", categoryName)
        trackEvent.addString("categoryId", categoryTabDetail.catId)
        trackEvent.addString("productId_var", categoryTabDetail.goodsId)
        trackEvent.addString("productName_var", categoryTabDetail.name)
        trackEvent.addString("productPage_var", "")
        trackEvent.addInt("position_var", position)
        trackEvent.addString("tab_var", "")
        trackEvent.build().trackSensors()
    }

    /**
     * Because this delegates to loadData, category 0 reloads the recommendation list instead of
     * requesting a next page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // currentPage is the next page to load; it moves on once that page has arrived.
        loadData()
    }
}
