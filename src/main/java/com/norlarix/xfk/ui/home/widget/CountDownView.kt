/*
 * Shows a flash-sale title followed by HH:MM:SS digit boxes. Setting time formats the milliseconds
 * into the boxes and, while the value is positive, schedules one tick a second later. The tick
 * subtracts 1000 through the same setter, which redraws and schedules the next tick, so the chain
 * runs until time drops to zero or below. Then the digits are hidden and endCallback fires. The
 * pending tick is removed before each post, so repeated sets leave only one scheduled.
 */
package com.norlarix.xfk.ui.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import app.ext.visible
import com.norlarix.xfk.R
import java.text.DecimalFormat

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val hourView: TextView
    private val minuteView: TextView
    private val secondView: TextView
    private val separatorView1: TextView
    private val separatorView2: TextView
    private val tickRunnable: Runnable
    var endCallback: (() -> Unit)? = null
    /**
     * The "= 0" initializer writes the backing field without running the setter, so the views are
     * not touched before init creates them. For example, 3,725,000 ms gives 3725000/3600000 = 1
     * hour ("01"); the remainder 125000 gives 2 minutes ("02") and 5 seconds ("05").
     */
    var time: Long = 0
        set(value) {
            field = value
            val timeFormat = DecimalFormat("00")
            // Hours are not wrapped, so 100 or more hours prints three digits.
            val hour = timeFormat.format(value / (3600 * 1000))
            val minute = timeFormat.format(value % (3600 * 1000L) / (60 * 1000))
            val second = timeFormat.format(value % (3600 * 1000L) % (60 * 1000) / 1000)
            hourView.text = hour
            minuteView.text = minute
            secondView.text = second
            // Setting zero or a negative value directly hides the digits but does not call
            // endCallback; only the tick does that.
            if (value > 0) {
                setDigitsVisible(true)
                scheduleTick()
            } else {
                setDigitsVisible(false)
            }
        }

    private fun createSeparatorView(): TextView {
        val view = TextView(context)
        view.layoutParams = createLayoutParams()
        view.setTextColor(Color.WHITE)
        view.gravity = Gravity.CENTER
        view.setPadding(5, 0, 5, 0)
        view.textSize = 12f
        view.text = ":"
        return view
    }

    private fun createLayoutParams(): LayoutParams {
        return LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    private fun createNumberView(): TextView {
        val view = TextView(context)
        view.layoutParams = createLayoutParams()
        view.setTextColor(Color.WHITE)
        view.gravity = Gravity.CENTER
        view.textSize = 13f
        view.setBackgroundResource(R.drawable.img_home_tab_limit_num_bg)
        return view
    }

    var flagText: String = ""
        set(value) {
            field = value
            titleView.text = value
        }

    private fun setDigitsVisible(visible: Boolean) {
        hourView.visible(visible)
        minuteView.visible(visible)
        secondView.visible(visible)
        separatorView1.visible(visible)
        separatorView2.visible(visible)
    }

    private fun scheduleTick() {
        // Removing first keeps rapid updates from stacking several pending ticks.
        removeCallbacks(tickRunnable)
        postDelayed(tickRunnable, 1000L)
    }

    /**
     * Children are added in display order: title, hour, ":", minute, ":", second.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        titleView = TextView(context)
        titleView.layoutParams = createLayoutParams()
        titleView.setTextColor(Color.WHITE)
        titleView.setPadding(0, 0, 10, 0)
        titleView.textSize = 12f
        // This default title stays until flagText is set.
        titleView.text = "限时抢购"
        addView(titleView)
        hourView = createNumberView()
        addView(hourView)
        separatorView1 = createSeparatorView()
        addView(separatorView1)
        minuteView = createNumberView()
        addView(minuteView)
        separatorView2 = createSeparatorView()
        addView(separatorView2)
        secondView = createNumberView()
        addView(secondView)
        tickRunnable = object: Runnable {
            override fun run() {
                // This assignment goes through the setter, which redraws the digits and, while the
                // result is still positive, posts the next tick.
                time -= 1000
                if (time <= 0) {
                    setDigitsVisible(false)
                    endCallback?.invoke()
                }
            }
        }
    }
}
