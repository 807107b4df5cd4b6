package app.ui.recycler

/**
 * Layout options of a grid, set through [Builder] and read by the layout that shows it.
 */
class ItemSpacing private constructor(b: Builder) {
    val leftSpacing = b.leftSpacing
    val topSpacing = b.topSpacing
    val rightSpacing = b.rightSpacing
    val bottomSpacing = b.bottomSpacing
    val spacing = b.spacing
    val includeEdge = b.includeEdge
    val aspectRatio = b.aspectRatio

    class Builder {
        internal var leftSpacing = 0
        internal var topSpacing = 0
        internal var rightSpacing = 0
        internal var bottomSpacing = 0
        internal var spacing = 0
        internal var includeEdge = false
        internal var aspectRatio = 0f

        fun setLeftSpacing(value: Int) = apply { leftSpacing = value }
        fun setTopSpacing(value: Int) = apply { topSpacing = value }
        fun setRightSpacing(value: Int) = apply { rightSpacing = value }
        fun setBottomSpacing(value: Int) = apply { bottomSpacing = value }
        fun setSpacing(value: Int) = apply { spacing = value }
        fun setIncludeEdge(value: Boolean) = apply { includeEdge = value }
        fun setAspectRatio(value: Float) = apply { aspectRatio = value }
        fun build() = ItemSpacing(this)
    }
}
