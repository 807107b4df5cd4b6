/*
 * Shows or collapses a RecyclerView item by replacing its layout params. Hidden items are
 * zero-sized and GONE, so they take no space in the list.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

object ItemLayoutHelper {
    fun setItemVisible(visible: Boolean, itemView: View) {
        // A fresh params object on each call discards any margins set on the view before.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        if (visible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            // Visible items get 10 dp bottom, 12 dp start and 13 dp end margins.
            layoutParams.bottomMargin = SizeUtils.dp2px(10f)
            layoutParams.marginStart = SizeUtils.dp2px(12f)
            layoutParams.marginEnd = SizeUtils.dp2px(13f)
            itemView.visibility = View.VISIBLE
        } else {
            layoutParams.height = 0
            layoutParams.width = 0
            itemView.visibility = View.GONE
        }
        itemView.layoutParams = layoutParams
    }
}
