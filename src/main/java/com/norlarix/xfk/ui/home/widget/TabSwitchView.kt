/*
 * Builds a row of tabs from a Tab list, with thin vertical lines between them, and keeps the
 * highlighted tab in step with an optional ViewPager. Clicking a tab moves the pager and restyles
 * the tabs, and page changes restyle them as well. The second tab carries a location subtitle and
 * never shows an indicator. Its text follows location permission when the tabs are built, and
 * follows Flag events from RxBus afterwards. That subscription is made in init and disposed when
 * the view is detached.
 */
package com.norlarix.xfk.ui.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.event.RxBus
import app.core.base.ext.setVisible
import app.core.base.ext.show
import app.core.main.databinding.ItemTabBinding
import app.ui.flag.Flag
import app.core.PermissionChecker
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.norlarix.xfk.model.Tab
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TabSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These lists hold one entry per tab, in tab order, and leave out the separators. Their
     * indices therefore match tab indices, not child-view positions.
     */
    private val titleViews = mutableListOf<View>()
    private val subTitleViews = mutableListOf<View>()
    private val indicatorViews = mutableListOf<View>()
    private val tabLayouts = mutableListOf<View>()
    /**
     * updateSelection walks exactly this many tabs, so the lists must hold at least three entries
     * by then, and tabs after the third are never restyled. buildTabs shadows this field with the
     * real list size.
     */
    private val tabCount = 3

    /**
     * Each call appends views and list entries without clearing the earlier ones.
     */
    fun setTab(tabList: MutableList<Tab>) {
        buildTabs(tabList)
    }

    private fun buildTabs(tabList: MutableList<Tab>) {
        val tabCount = tabList.size
        for (index in 0 until tabCount) {
            if (index > 0) {
                val separatorView = View(context)
                separatorView.layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(1f), SizeUtils.dp2px(15f))
                separatorView.setBackgroundColor(android.graphics.Color.parseColor("#E4E4E4"))
                addView(separatorView)
            }
            val itemTabBinding = ItemTabBinding.inflate(LayoutInflater.from(context))
            val tabLayout = itemTabBinding.root
            tabLayouts.add(tabLayout)

            itemTabBinding.tabTitle.text = tabList[index].tabName

            itemTabBinding.tabSubTitle.setVisible(index == 1)
            if (index == 1) {
                itemTabBinding.tabSubTitle.text = if (PermissionChecker.INSTANCE.hasLocationPermissions) "离我最近" else "定位失败"
                itemTabBinding.tabSubTitle.isSelected = PermissionChecker.INSTANCE.hasLocationPermissions
            }
            itemTabBinding.tabIndicator.show(index != 1)
            titleViews.add(itemTabBinding.tabTitle)
            subTitleViews.add(itemTabBinding.tabSubTitle)
            indicatorViews.add(itemTabBinding.tabIndicator)

            // Each tab starts at 200 px wide, and weight 1 splits the remaining row width equally
            // among them.
            val layoutParams = LinearLayout.LayoutParams(200, LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1f
            tabLayout.layoutParams = layoutParams
            // The tag stores the tab index, which the click listener reads back as the pager page.
            tabLayout.tag = index

            tabLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val pagerIndex = v.tag as Int
                    // If setViewPager was never called, a click only changes the styling.
                    viewPager?.currentItem = pagerIndex
                    this@TabSwitchView.updateSelection(pagerIndex)
                }
            })
            addView(tabLayout)
        }
        // The first tab starts selected.
        updateSelection(0)
    }

    private fun updateSelection(selectedIndex: Int) {
        for (i in 0 until tabCount) {
            titleViews[i].isSelected = i == selectedIndex
            indicatorViews[i].show(i == selectedIndex && i != 1)
            //第二个tab不显示指示器
            if (i == 1){
                indicatorViews[i].visibility = View.GONE
            }
            (titleViews[i] as TextView).textSize = if (i == selectedIndex) 16f else 15f
        }
    }

    private var viewPager: ViewPager? = null
    private var busSubscription: Disposable? = null

    fun setViewPager(viewpager: ViewPager) {
        viewPager = viewpager
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // ignore
            }

            override fun onPageSelected(position: Int) {
                // A tab click that changes the page also lands here. Restyling gives the same
                // result when run twice.
                updateSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // ignore
            }
        })
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        busSubscription = RxBus.getInstance().toObservable().subscribe(object : Consumer<Any> {
            override fun accept(t: Any?) {
                if (t is Flag) {
                    // Flag events that arrive before any tabs are built are ignored.
                    if (ObjectUtils.isEmpty(subTitleViews)) {
                        return
                    }
                    subTitleViews[1].isSelected = t.isEnabled
                    (subTitleViews[1] as TextView).text = if (t.isEnabled) "离我最近" else "定位失败"
                }
            }
        }, ErrorLogConsumer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        busSubscription?.dispose()
    }


    /**
     * Passing this consumer stops RxJava from sending stream errors to its global error handler.
     * The error is only printed, and the subscription ends after it.
     */
    object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

    }
}
