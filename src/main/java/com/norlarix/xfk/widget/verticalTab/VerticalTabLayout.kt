/*
 * Keeps a vertical strip of TabViews, built from a TabAdapter, in step with an optional
 * ViewPager2; selectedPosition is the single record of the chosen tab. Taps, setTabSelected and
 * pager page changes all end in select. select moves the selected state, turns the pager, centres
 * the tab in the scroll view and notifies listeners, except when called from setTabAdapter. Link
 * the pager before calling setTabAdapter so the first selection follows its current page.
 */
package com.norlarix.xfk.widget.verticalTab

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.viewpager2.widget.ViewPager2
import app.widget.tab.TabAdapter

/**
 * A vertically scrolling list of [TabView]s built from a [TabAdapter]. Selecting a tab (by tap or
 * [setTabSelected]) turns the linked ViewPager2 to that page, and turning the pager selects its tab.
 */
class VerticalTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private val tabStrip = LinearLayout(context)
    private val listeners = mutableListOf<OnTabSelectedListener>()
    private var viewPager: ViewPager2? = null
    /**
     * -1 means no tab is selected; getChildAt(-1) returns null, so clearing the old tab is then
     * skipped.
     */
    private var selectedPosition = -1
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Skips the page the tabs already show, so the pager turn made by select does not come
            // back as a second selection; a change driven by the pager does notify listeners.
            if (position != selectedPosition) setTabSelected(position)
        }
    }

    init {
        isFillViewport = true
        tabStrip.orientation = LinearLayout.VERTICAL
        addView(tabStrip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        // Removes the callback from a previously linked pager so only the new pager drives the
        // tabs.
        this.viewPager?.unregisterOnPageChangeCallback(pageCallback)
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(pageCallback)
    }

    /** Rebuilds the tabs; the pager's current page (or the first tab) is selected without notifying the listeners. */
    fun setTabAdapter(adapter: TabAdapter) {
        tabStrip.removeAllViews()
        // Reset so that select below does not treat the new first tab as a reselect.
        selectedPosition = -1
        for (i in 0 until adapter.count) {
            val tab = TabView(context).setTitle(adapter.getTitle(i))
            adapter.getIndicator(i)?.let { tab.setIndicator(it) }
            tab.setOnClickListener { setTabSelected(i) }
            tabStrip.addView(tab, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // A position with no tab, such as any position of an empty adapter, leaves nothing
        // selected.
        select(viewPager?.currentItem ?: 0, false)
    }

    fun setTabSelected(position: Int) {
        select(position, true)
    }

    private fun select(position: Int, notify: Boolean) {
        // Positions outside the strip return here with no change.
        val tab = tabStrip.getChildAt(position) as? TabView ?: return
        if (position == selectedPosition) {
            if (notify) listeners.forEach { it.onTabReselected(tab, position) }
            return
        }
        tabStrip.getChildAt(selectedPosition)?.isSelected = false
        tab.isSelected = true
        selectedPosition = position
        // The page is set only when it differs; together with pageCallback's check, this keeps the
        // pager and the tabs from calling each other in a loop.
        viewPager?.let { if (it.currentItem != position) it.currentItem = position }
        // Posted so the tab's top and this view's height come from a finished layout. Example: a
        // tab at top 400 and 100 high, in a view 600 high, scrolls to 400 - 250 = 150, which
        // centres it.
        post { smoothScrollTo(0, tab.top - (height - tab.height) / 2) }
        if (notify) listeners.forEach { it.onTabSelected(tab, position) }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: TabView?, position: Int)

        fun onTabReselected(tab: TabView?, position: Int)
    }
}
