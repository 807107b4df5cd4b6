/*
 * Native Hippy view that shows a vertical list of images built from string entries, using a
 * RecyclerView with a FallImageAdapter. The adapter is created once in init and kept in a field,
 * so both setImage and setImageList can hand their full list to its replaceAll. Touch handling
 * combines the view's own result with the gesture dispatcher's result.
 */
package com.norlarix.xfk.hippy.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerBinding
import app.hippy.banner.FallImageAdapter
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.mtt.hippy.utils.LogUtils

class FallImage @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), HippyViewBase {

    private var gestureDispatcher: NativeGestureDispatcher? = null

    private val binding = RecyclerBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * Nullable, but init assigns it during construction, so the safe calls in the setters find it
     * set.
     */
    private var adapter: FallImageAdapter? = null

    init {
        adapter = FallImageAdapter()

        with(binding) {
            with(list) {
                this.adapter = this@FallImage.adapter
                // LinearLayoutManager defaults to vertical orientation, so images stack top to
                // bottom.
                this.layoutManager = LinearLayoutManager(context)
            }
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
        // Handled if either the view itself or the dispatcher handles the event.
        var b = super.onTouchEvent(event)
        val dispatcher = gestureDispatcher
        if (dispatcher != null) {
            b = b or dispatcher.handleTouchEvent(event)
        }
        return b
    }

    /**
     * Entry point for native callers that already hold a list of strings.
     */
    fun setImage(list: ArrayList<String>) {
        adapter?.replaceAll(list)
    }

    /**
     * Entry point for script data; elements are cast to String, so a non-string entry throws
     * ClassCastException before the adapter is touched.
     */
    fun setImageList(imgList: HippyArray) {
        val list = mutableListOf<String>()
        for (i in 0 until imgList.size()) {
            list.add(imgList[i] as String)
        }
        LogUtils.d("FallImage", list.toString())
        adapter?.replaceAll(list)
    }

}
