/*
 * Holds the drawing settings for a shape view's background, shadow and selector states as plain
 * mutable fields. ShapeAttributesParser fills a fresh instance from XML attributes, so the
 * defaults here survive only when no attribute set is given.
 */
package app.view.shape

class ShapeAttributes {

    var showShadow = false
    var shadowLeftWidth: Float = 0f
    var shadowTopWidth: Float = 0f
    var shadowRightWidth: Float = 0f
    var shadowBottomWidth: Float = 0f
    var shadowCornersRadius: Float = 0f
    var shadowCornersTopLeftRadius: Float = 0f
    var shadowCornersTopRightRadius: Float = 0f
    var shadowCornersBottomLeftRadius: Float = 0f
    var shadowCornersBottomRightRadius: Float = 0f
    /**
     * Fields that start at -1 keep that value when nothing is parsed. As an ARGB color int, -1 is
     * opaque white.
     */
    var shapeType = -1
    var solidColor = -1
    var strokeWidth = -1
    var strokeDashWidth: Float = 0f
    var strokeDashGap: Float = 0f
    var cornersRadius: Float = 0f
    var cornersTopLeftRadius: Float = 0f
    var cornersTopRightRadius: Float = 0f
    var cornersBottomLeftRadius: Float = 0f
    var cornersBottomRightRadius: Float = 0f
    var strokeColor = -1
    var sizeWidth = -1
    var sizeHeight = -1
    var gradientAngle = -1
    var gradientStartColor = -1
    var gradientCenterColor = -1
    var gradientEndColor = -1
    var gradientCenterX = 0
    var gradientCenterY = 0
    var gradientRadius = 0
    var gradientType = 0
    var gradientUseLevel = false
    /**
     * The parser uses this same value as its fallback for a missing shadow color attribute.
     */
    var shadowColor = -0x777778
    var shadowColorAlpha = 0.2f
    var selectorPressedColor = 0
    var selectorDisableColor = 0
    var selectorNormalColor = 0
    var useSelector = false
}
