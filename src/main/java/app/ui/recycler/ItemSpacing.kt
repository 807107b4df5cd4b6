/*
 * Immutable grid layout settings: the Builder collects them and build copies each into a final
 * field, so changing the Builder later leaves a built ItemSpacing unchanged.
 */
package app.ui.recycler

/**
 * Layout options of a grid, set through [Builder] and read by the layout that shows it.
 */
class ItemSpacing private constructor(builder: Builder) {
    val scrollBarHeight = builder.scrollBarHeight
    val columns = builder.columns
    val lines = builder.lines
    val scrollBarWidth = builder.scrollBarWidth
    val scrollBarTopMargin = builder.scrollBarTopMargin
    val pagingMode = builder.pagingMode
    val scrollBarRadius = builder.scrollBarRadius

    /**
     * Every setter returns the Builder for chaining; unset values stay 0, 0f or false, so a grid
     * built without setColumns and setLines has zero of each.
     */
    class Builder {
        internal var scrollBarHeight = 0
        internal var columns = 0
        internal var lines = 0
        internal var scrollBarWidth = 0
        internal var scrollBarTopMargin = 0
        internal var pagingMode = false
        internal var scrollBarRadius = 0f

        fun setScrollBarHeight(value: Int) = apply { scrollBarHeight = value }
        fun setColumns(value: Int) = apply { columns = value }
        fun setLines(value: Int) = apply { lines = value }
        fun setScrollBarWidth(value: Int) = apply { scrollBarWidth = value }
        fun setScrollBarTopMargin(value: Int) = apply { scrollBarTopMargin = value }
        fun setPagingMode(value: Boolean) = apply { pagingMode = value }
        fun setScrollBarRadius(value: Float) = apply { scrollBarRadius = value }
        fun build() = ItemSpacing(this)
    }
}
