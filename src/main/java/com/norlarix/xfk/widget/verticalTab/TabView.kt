/*
 * Builds one tab as a FrameLayout holding a centred title TextView and a start-edge indicator View
 * that starts out GONE. setTitle and setIndicator return the tab so the calls chain, and both read
 * value objects made by the nested builders. Selecting the tab shows the indicator. The selected
 * state that a ViewGroup passes down to its children picks the title colour from the
 * ColorStateList.
 */
package com.norlarix.xfk.widget.verticalTab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * One tab of a [VerticalTabLayout]: its title, coloured by the selected state, and the indicator at
 * its start edge, shown only while the tab is selected.
 */
class TabView(context: Context) : FrameLayout(context) {

    /**
     * Pixels per dp, used to turn the dp padding and the indicator width into pixels.
     */
    private val dp = resources.displayMetrics.density
    private val titleView = TextView(context)
    private val indicatorView = View(context)

    init {
        titleView.gravity = Gravity.CENTER
        titleView.setPadding((8 * dp).toInt(), (14 * dp).toInt(), (8 * dp).toInt(), (14 * dp).toInt())
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        indicatorView.visibility = View.GONE
        // The width stays 0 until setIndicator sets it, and the height wraps to the background
        // drawable.
        addView(indicatorView, LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setTitle(title: TabTitle): TabView {
        titleView.text = title.title
        titleView.textSize = title.textSize.toFloat()
        // The state list matches in order: a selected view gets selectedColor, and the empty state
        // set catches every other state with normalColor.
        titleView.setTextColor(
            ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(title.selectedColor, title.normalColor))
        )
        return this
    }

    /** The indicator is [TabIndicator.width] dp wide; its height is that of its drawable. */
    fun setIndicator(indicator: TabIndicator): TabView {
        indicatorView.setBackgroundResource(indicator.resId)
        indicatorView.layoutParams.width = (indicator.width * dp).toInt()
        return this
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // super.setSelected also marks the children selected, which switches the title colour;
        // only the indicator's visibility is handled here.
        indicatorView.visibility = if (selected) View.VISIBLE else View.GONE
    }

    class TabIcon

    class TabBadge

    /** Title text, its size in sp, and its colours when selected and when not. */
    class TabTitle(val title: String, val textSize: Int, val selectedColor: Int, val normalColor: Int) {
        class Builder {
            /**
             * Defaults used when a setter is not called: an empty title, 16 sp text, and black
             * text when selected.
             */
            private var title = ""
            private var textSize = 16
            private var selectedColor = Color.BLACK
            private var normalColor = 0xFF666666.toInt()

            fun setTitle(title: String) = apply { this.title = title }
            fun setTextSize(textSize: Int) = apply { this.textSize = textSize }
            fun setColors(selected: Int, normal: Int) = apply { selectedColor = selected; normalColor = normal }
            fun build() = TabTitle(title, textSize, selectedColor, normalColor)
        }
    }

    /** Indicator drawable and its width in dp. */
    class TabIndicator(val resId: Int, val width: Int) {
        class Builder {
            private var resId = 0
            private var width = 3

            fun setIndicatorRes(resId: Int) = apply { this.resId = resId }
            fun setWidth(width: Int) = apply { this.width = width }
            fun build() = TabIndicator(resId, width)
        }
    }
}
