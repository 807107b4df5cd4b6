package app.core

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.image.util.DensityUtils
import com.norlarix.xfk.App

object ItemLayoutHelper {
    fun setItemVisible(visible: Boolean, itemView: View) {
        // Fresh params replace the existing ones, so margins set elsewhere are lost. Visible items
        // get 10 dp bottom, 12 dp start and 13 dp end.
        val layoutParams = RecyclerView.LayoutParams(-1, -2)
        if (visible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            layoutParams.width = -1
            layoutParams.bottomMargin = DensityUtils.dp2px(App.getInstance(), 10f)
            layoutParams.marginStart = DensityUtils.dp2px(App.getInstance(), 12f)
            layoutParams.marginEnd = DensityUtils.dp2px(App.getInstance(), 13f)
            itemView.isVisible = true
        } else {
            // Zero size with no margins, so a hidden item leaves no gap in the list.
            layoutParams.height = 0
            layoutParams.width = 0
            itemView.isGone = true
        }
        itemView.layoutParams = layoutParams
    }
}
