/*
 * Native banner view for Hippy that wraps an inflated banner layout and fills it from a
 * script-supplied array of strings. The constructor sets up the indicator, attaches the adapter
 * and creates the banner with an empty list, so later content arrives only through setBannerList.
 * Touch events go to normal view handling first and then to the gesture dispatcher assigned
 * through setGestureDispatcher.
 */
package com.norlarix.xfk.hippy.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import app.binding.BannerBinding
import app.hippy.banner.BannerAdapter
import com.norlarix.xfk.model.BannerDetail
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher

class DetailBanner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle), HippyViewBase {

    private var gestureDispatcher: NativeGestureDispatcher? = null

    /**
     * Inflated with attachToRoot false because init adds the root view itself exactly once.
     */
    private val binding = BannerBinding.inflate(LayoutInflater.from(context), this, false);

    init {
        with(binding) {
            banner.setIndicatorStyle(0)
            banner.setIndicatorSliderColor(Color.parseColor("#80FFFFFF"), Color.parseColor("#FFFFFF"))
            banner.setAdapter(BannerAdapter())
            // The banner starts with no items until setBannerList supplies them.
            banner.create(arrayListOf<BannerDetail>())
        }

        addView(binding.root)
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? = gestureDispatcher

    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        gestureDispatcher = dispatcher
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // OR-ing reports the event as handled when either the view or the dispatcher consumes it;
        // with no dispatcher set, only the view's own result counts.
        var b = super.onTouchEvent(event)
        val dispatcher = gestureDispatcher
        if (dispatcher != null) {
            b = b or dispatcher.handleTouchEvent(event)
        }
        return b
    }


    /**
     * Each element is cast to String, so a non-string entry throws ClassCastException; an array of
     * three strings becomes three BannerDetail items passed to refreshData.
     */
    fun setBannerList(bannerList: HippyArray) {
        val list = mutableListOf<BannerDetail>()
        for (i in 0 until bannerList.size()) {
            val s = bannerList[i] as String
            list.add(BannerDetail(s))
        }
        binding.banner.refreshData(list)
    }
}
