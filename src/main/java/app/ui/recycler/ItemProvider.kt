/*
 * Lets a grid adapter take its rows from any source: the layout from getLayoutId is inflated
 * first, then that view is passed to createViewHolder.
 */
package app.ui.recycler

import android.view.View

/**
 * Supplies the rows of a grid: the item count, the layout id inflated for a view type
 * (getLayoutId), the view type of a position and the holder for an inflated view.
 */
interface ItemProvider<T> {
    val itemCount: Int

    fun getLayoutId(viewType: Int): Int

    fun getItemViewType(position: Int): Int

    fun createViewHolder(view: View, viewType: Int): ItemViewHolder<T>
}
