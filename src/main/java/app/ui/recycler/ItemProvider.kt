package app.ui.recycler

import android.view.View

/**
 * Supplies the rows of a grid: the item count, the layout id inflated for a position
 * (getSpanSize), the view type and the holder for an inflated view.
 */
interface ItemProvider<T> {
    val itemCount: Int

    fun getSpanSize(position: Int): Int

    fun getItemViewType(viewType: Int): Int

    fun createViewHolder(view: View, viewType: Int): ItemViewHolder<T>
}
