/*
 * Lays out a list of items as a horizontally scrolling grid of a set number of rows, where each
 * page is one view wide and split into equal columns, and draws a scroll bar under it. Call
 * setItemSpacing before setData: setData reads the rows, columns and paging flag from it, then
 * builds a position-to-item order that the adapter uses on every bind. Each created view holder
 * refreshes pageWidth, and the scroll listener uses it to snap a paged scroll to a whole page when
 * the scroll stops. Every scroll step also redraws the bar from the RecyclerView's scroll range,
 * extent and offset.
 */
package com.norlarix.xfk.ui.layout.TransformersLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.recycler.ItemProvider
import app.ui.recycler.ItemSpacing
import app.ui.recycler.ItemViewHolder
import app.ui.recycler.OnItemClickListener

/**
 * The king-kong grid: a horizontally scrolling grid of `lines` rows and `columns` columns
 * per page, with a scroll bar under it. In paging mode (`pagingMode`) the items are laid out page by
 * page, row by row, and a scroll settles on a whole page. The scroll bar is `scrollBarWidth` wide,
 * `scrollBarHeight` high, with corner radius `scrollBarRadius`, `scrollBarTopMargin` below the grid.
 */
class TransformersLayout<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    private val scrollBar = ScrollBar(context)
    private var itemSpacing: ItemSpacing? = null
    private var clickListener: OnItemClickListener? = null
    /**
     * Width of the RecyclerView's layout manager, taken when a view holder is created; it stays 0
     * until then, and the page snap is skipped while it is 0.
     */
    private var pageWidth = 0

    init {
        orientation = VERTICAL
        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scrollBar)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = scrollBar.invalidate()

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Paging mode: once the scroll stops, settle on the nearest page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && itemSpacing?.pagingMode == true && pageWidth > 0) {
                    val offset = rv.computeHorizontalScrollOffset()
                    // Example: with pageWidth 360, a stop at offset 500 gives 500/360 ≈ 1.39,
                    // which rounds to page 1, so the target is 360 and the smooth scroll is -140;
                    // a stop already on a page edge scrolls nothing.
                    val target = Math.round(offset.toFloat() / pageWidth) * pageWidth
                    if (target != offset) rv.smoothScrollBy(target - offset, 0)
                }
            }
        })
    }

    fun setItemSpacing(spacing: ItemSpacing) {
        itemSpacing = spacing
        // The bar's size and top margin come only from here, and the gravity centres the bar under
        // the full-width grid.
        scrollBar.layoutParams = LayoutParams(spacing.scrollBarWidth, spacing.scrollBarHeight).apply {
            topMargin = spacing.scrollBarTopMargin
            gravity = android.view.Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * The listener is read at click time, so it may be set before or after setData.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    fun setData(data: List<T>, provider: ItemProvider<T>) {
        // Missing spacing, or values below 1, fall back to one row or column, so perPage is never
        // 0 in the division below.
        val lines = Math.max(1, itemSpacing?.lines ?: 1)
        val columns = Math.max(1, itemSpacing?.columns ?: 1)
        val paging = itemSpacing?.pagingMode == true
        // The grid fills column by column; in paging mode each page is reordered to read row by row,
        // with empty cells (-1) filling the last page.
        val perPage = lines * columns
        // Example: 2 lines, 3 columns and 7 items give perPage 6 and slots (7+5)/6*6 = 12, two
        // full pages; without paging, or with one row, slots equals the item count.
        val slots = if (paging && lines > 1) (data.size + perPage - 1) / perPage * perPage else data.size
        val order = (0 until slots).map { k ->
            if (!paging || lines == 1) k else {
                // GridLayoutManager puts position k at column k/lines and row k%lines, and this
                // maps it to item page*perPage + row*columns + column. With 2 lines and 3 columns,
                // k=1 (row 1, column 0) shows item 3, k=2 (row 0, column 1) shows item 1, and k=7
                // maps to 6+3 = 9, which is past 7 items, so it gets -1.
                val index = k / perPage * perPage + (k % perPage) % lines * columns + (k % perPage) / lines
                if (index < data.size) index else -1
            }
        }
        // The span count is the row count because the grid scrolls horizontally.
        recyclerView.layoutManager = GridLayoutManager(context, lines, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = object : RecyclerView.Adapter<ItemViewHolder<T>>() {
            override fun getItemCount(): Int = order.size

            override fun getItemViewType(position: Int): Int = provider.getItemViewType(position)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<T> {
                val view = LayoutInflater.from(parent.context).inflate(provider.getLayoutId(viewType), parent, false)
                pageWidth = recyclerView.layoutManager!!.width
                // Each cell takes one column's share of the layout manager's width, so `columns`
                // cells make up one pageWidth.
                view.layoutParams.width = pageWidth / columns
                return provider.createViewHolder(view, viewType)
            }

            override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int) {
                val index = order[position]
                // Empty slots are INVISIBLE rather than GONE, so they still take up their cell; a
                // recycled holder is made visible again when it gets a real item.
                holder.itemView.visibility = if (index < 0) View.INVISIBLE else View.VISIBLE
                if (index < 0) return
                holder.bind(holder.itemView.context, data[index], index)
                // The click reports the item's index in data, not the adapter position.
                holder.itemView.setOnClickListener { clickListener?.onItemClick(index) }
            }
        }
        scrollBar.invalidate()
    }

    /**
     * Draws the track and a thumb whose length and position follow the grid's horizontal scroll.
     * Nothing is drawn while everything fits on one page.
     */
    private inner class ScrollBar(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()

        override fun onDraw(canvas: Canvas) {
            val range = recyclerView.computeHorizontalScrollRange()
            val extent = recyclerView.computeHorizontalScrollExtent()
            // Nothing is drawn when the content fits the visible extent, which also covers an
            // empty grid with range 0.
            if (range <= extent || range == 0) return
            val radius = itemSpacing?.scrollBarRadius ?: 0f
            paint.color = Color.parseColor("#F0F0F0")
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, paint)
            // Example: a 100 px bar with extent 360 and range 1080 gives a 33.3 px thumb; at
            // offset 360 its left edge is (100-33.3)*360/720 = 33.3, and at offset 720 it touches
            // the right edge.
            val thumb = width.toFloat() * extent / range
            val left = (width - thumb) * recyclerView.computeHorizontalScrollOffset() / (range - extent)
            paint.color = Color.parseColor("#E9590E")
            rect.set(left, 0f, left + thumb, height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }
}
