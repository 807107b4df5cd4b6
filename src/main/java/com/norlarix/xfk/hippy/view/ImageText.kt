/*
 * Native Hippy view holding one text view whose content can be set to an image read from the app
 * assets followed by text. init styles the single TextView, gives it weight in a vertical layout
 * and adds it as the only child. appendImageText opens the named asset and decodes it into a
 * Drawable. When decoding succeeds, SpanUtils writes that image and the text into the TextView.
 * The stream is closed whether or not these steps succeed.
 */
package com.norlarix.xfk.hippy.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.mtt.hippy.utils.LogUtils
import java.io.IOException
import java.io.InputStream

class ImageText @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle), HippyViewBase {

    private var gestureDispatcher: NativeGestureDispatcher? = null
    private val textView = TextView(context)

    init {
        textView.setTextColor(Color.parseColor("#1B1D20"))
        textView.textSize = 17f
        // Weight 1 with MATCH_PARENT height lets the text view take the space left in the vertical
        // layout.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        textView.layoutParams = layoutParams
        // Asks the parent to give this view its full width and height.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.orientation = VERTICAL
        addView(textView)
    }

    /**
     * Throws IOException when the asset cannot be opened. Because create() sets the TextView's
     * text, each successful call replaces the earlier content rather than adding to it.
     */
    @Throws(IOException::class)
    fun appendImageText(img: String, text: String) {
        LogUtils.d("ImageText ", "$img  $text")

        var inputStream: InputStream? = null

        try {
            // img is a path relative to the assets folder.
            inputStream = context.assets.open(img)
            val d = Drawable.createFromStream(inputStream, null)
            val html = "<p><img src=\"/$img\" />$text</p>"

            // If the asset cannot be decoded, nothing is appended and the text stays unchanged.
            d?.let {
                // A leading space is added before the text so it does not touch the image.
                SpanUtils.with(textView)
                    .appendImage(it, SpanUtils.ALIGN_CENTER)
                    .append(" $text")
                    .create()
            }

            // Requests a new layout because the image span can change the text's measured size.
            requestLayout()
        } finally {
            // Closing in finally releases the stream even when decoding or span creation throws;
            // the variable stays null if open itself failed.
            inputStream?.close()
        }
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? = gestureDispatcher

    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        gestureDispatcher = dispatcher
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Same combining rule as the other views: handled if either the view or the dispatcher
        // handles the event.
        var b = super.onTouchEvent(event)
        val dispatcher = gestureDispatcher
        if (dispatcher != null) {
            b = b or dispatcher.handleTouchEvent(event)
        }
        return b
    }

}
