/*
 * Click callback carrying only the row position; the receiver looks up the item itself.
 */
package app.ui.recycler

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
