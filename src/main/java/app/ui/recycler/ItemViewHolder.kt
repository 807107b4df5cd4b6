/*
 * Base holder returned by ItemProvider.createViewHolder; data is nullable, so each bind must cope
 * with a missing item.
 */
package app.ui.recycler

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a grid; bind fills its views from one item.
 */
abstract class ItemViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(ctx: Context, data: T?, position: Int)
}
