/*
 * Shows the city's categories as a vertical tab strip bound to a ViewPager2. It loads them from
 * HomeRepository and switches among the content, empty and error layouts according to the result.
 * initView binds the listeners before loading, so the RxBus subscription is live before any
 * category arrives. categoryTabs is the one list read by the tab adapter, the click tracking and
 * the category-switch handling, and only a non-empty load result refills it. A
 * SwitchCategoryFragmentEvent that arrives while no categories are present is kept in its pending
 * field and reposted after the next successful load.
 */
package com.norlarix.xfk.ui.category

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.analytics.TrackEvent
import app.core.LocationStore
import app.event.RxBus
import app.home.data.HomeRepository
import app.hybrid.EmptyMarker
import app.link.UrlRouter
import app.ui.pager.CategoryTabAdapter
import app.util.LogUtils2
import app.widget.tab.TabAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.norlarix.base.BaseFragment
import com.norlarix.xfk.R
import com.norlarix.xfk.model.CategoryTabBean
import com.norlarix.xfk.model.SwitchCategoryFragmentEvent
import com.norlarix.xfk.widget.verticalTab.TabView
import com.norlarix.xfk.widget.verticalTab.VerticalTabLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.functions.Consumer

@Route(path = "/pub/category")
class CategoryFragment : BaseFragment() {

    private val logTag = "CategoryFragment"
    /**
     * Tab positions index straight into this list, so its order must match the tabs built from it.
     */
    private val categoryTabs = mutableListOf<CategoryTabBean>()

    override fun getLayoutId(): Int = R.layout.frg_category

    override fun initView(view: View) {
        super.initView(view)
        bindListeners()
        reloadIfAttached()
    }

    private fun reloadIfAttached() {
        // Skips the request when the fragment has no context.
        if (context != null) loadCategories()
    }

    private fun loadCategories() {
        val cityInfo = LocationStore.cityInfo
        // Without a known city, the request is sent with "0" as the city id.
        val cityId = cityInfo?.id ?: "0"
        // On failure, every section except error_page is hidden; its refresh button calls
        // loadCategories again.
        val disposable = HomeRepository.getCategoryTabs(cityId).doOnError {
            requireView().findViewById<LinearLayout>(R.id.ll_search_layout).gone()
            requireView().findViewById<LinearLayout>(R.id.ll_tab_layout).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_empty_layout).gone()
            requireView().findViewById<View>(R.id.error_page).visible()
        }.subscribe(Consumer { result ->
            if (result.data != null && result.data.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_search_layout).visible()
                requireView().findViewById<LinearLayout>(R.id.ll_tab_layout).visible()
                requireView().findViewById<ConstraintLayout>(R.id.cl_empty_layout).gone()
                requireView().findViewById<View>(R.id.error_page).gone()
                // The tab adapter built in setupPagerAndTabs reads categoryTabs directly, so the
                // list is refilled before that call.
                categoryTabs.clear()
                categoryTabs.addAll(result.data)
                setupPagerAndTabs()
                // A category switch asked for before the categories were here is handled now.
                SwitchCategoryFragmentEvent.pending?.let { RxBus.getInstance().post(it) }
            } else {
                // Null or empty data shows the empty layout, and categoryTabs keeps whatever it
                // held before.
                requireView().findViewById<LinearLayout>(R.id.ll_search_layout).gone()
                requireView().findViewById<LinearLayout>(R.id.ll_tab_layout).gone()
                requireView().findViewById<ConstraintLayout>(R.id.cl_empty_layout).visible()
                requireView().findViewById<View>(R.id.error_page).gone()
            }
        })
        addSubscription(disposable)
    }

    private fun bindListeners() {
        requireView().findViewById<VerticalTabLayout>(R.id.vtl_tab_layout).addOnTabSelectedListener(object :
            VerticalTabLayout.OnTabSelectedListener {
            // position indexes categoryTabs, which holds because getCount returns
            // categoryTabs.size. Selecting the third tab, for example, tracks xfk_CatClick with
            // firstCat_position 2 and that tab's id and name.
            override fun onTabSelected(tab: TabView?, position: Int) {
                LogUtils2.debugWithTag(logTag, "onTabSelected$position----")
                val categoryId=  categoryTabs[position].categoryId
                val categoryName=  categoryTabs[position].categoryName
                val event = TrackEvent.Builder("xfk_CatClick")
                event.addString("firstCat_Id", categoryId.toString())
                event.addString("firstCat_name", categoryName)
                event.addInt("firstCat_position", position)
                event.build().track()


            }

            override fun onTabReselected(tab: TabView?, position: Int) {
                Log.d(logTag, "onTabReselected$position")
            }
        })
        // The search bar routes to "/searchList". The NBS, VdsAgent and Sensors calls around it
        // only report the click.
        requireView().findViewById<LinearLayout>(R.id.ll_search_layout).setOnClickListener(object :
            View.OnClickListener {
            @Instrumented
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                VdsAgent.onClick(this, view)
                UrlRouter.handleRelativeUrl(
                    mContext,
                    "/searchList"
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Refresh reruns loadCategories, which reads the city again and shows whichever layout the
        // new result calls for.
        requireView().findViewById<TextView>(R.id.refresh).setOnClickListener(object :
            View.OnClickListener {
            @Instrumented
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                VdsAgent.onClick(this, view)
                loadCategories()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // This one subscription handles two event types: an EmptyMarker reloads the categories
        // while attached, and a SwitchCategoryFragmentEvent selects the tab whose category id
        // matches.
        val disposable = RxBus.getInstance().toObservable().subscribe(Consumer {
            if (it is EmptyMarker && context != null) {
                loadCategories()
            }
            if(it is SwitchCategoryFragmentEvent){
                // With no categories yet, the event is stored for loadCategories to repost.
                // Otherwise any stored event is cleared, so a reposted event is not kept a second
                // time.
                SwitchCategoryFragmentEvent.pending = if (categoryTabs.isEmpty()) it else null
                val categories  = categoryTabs
                var isFind = false
                // Ids are compared as strings: an event id of "12" matches a tab whose categoryId
                // prints as 12.
                for (tab in categories.indices) {
                    if(it.categoryId == categories[tab].categoryId.toString()) {
                        requireView().findViewById<VerticalTabLayout>(R.id.vtl_tab_layout).setTabSelected(
                            tab
                        )
                        isFind = true
                        break
                    }
                }
                // When nothing matches, including an empty list, the first tab is selected.
                if(!isFind) {
                    requireView().findViewById<VerticalTabLayout>(R.id.vtl_tab_layout).setTabSelected(
                        0
                    )
                }
            }
        }, ThrowablePrinter)
        addSubscription(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each successful load builds a new pager adapter and a new tab adapter, replacing the old
     * ones rather than updating them.
     */
    private fun setupPagerAndTabs() {
        val adapter = CategoryTabAdapter(
            parentFragmentManager,
            lifecycle,
            context
        ).apply {
            setItems(
                categoryTabs
            )
        }
        requireView().findViewById<ViewPager2>(R.id.vp_viewpager).apply {
            // Keeps one page on each side of the current one created.
            offscreenPageLimit = 1
            this.adapter = adapter
        }
        requireView().findViewById<VerticalTabLayout>(R.id.vtl_tab_layout).setupWithViewPager(
            requireView().findViewById<ViewPager2>(R.id.vp_viewpager)
        )
        // Each tab gets its categoryName as title at text size 14, with black and color_666666 as
        // its two colors. No tab has an icon or badge, the badge count is 0, and every tab uses
        // the same skin indicator at width 16.
        val tabAdapter: TabAdapter = object : TabAdapter {
            override fun getIcon(position: Int): TabView.TabIcon? {
                return null
            }

            override fun getTitle(position: Int): TabView.TabTitle {
                return TabView.TabTitle.Builder()
                    .setTitle(categoryTabs[position].categoryName)
                    .setTextSize(14)
                    .setColors(
                        resources.getColor(R.color.black),
                        resources.getColor(R.color.color_666666)
                    )
                    .build()
            }

            override fun getBadge(position: Int): TabView.TabBadge? {
                return null
            }

            override fun getIndicator(position: Int): TabView.TabIndicator {
                return TabView.TabIndicator.Builder()
                    .setIndicatorRes(R.drawable.bg_indicator_skin)
                    .setWidth(16)
                    .build()
            }

            override fun getCount(): Int {
                return categoryTabs.size
            }

            override fun getBadgeCount(position: Int): Int {
                return 0
            }
        }
        requireView().findViewById<VerticalTabLayout>(R.id.vtl_tab_layout).setTabAdapter(tabAdapter)
    }

    // Visibility changes are reported to GrowingIO as well
    private fun View.gone() {
        // Every show and hide in this fragment goes through these two helpers, so each change is
        // reported the same way.
        visibility = View.GONE
        VdsAgent.onSetViewVisibility(this, View.GONE)
    }

    private fun View.visible() {
        visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(this, View.VISIBLE)
    }
}
