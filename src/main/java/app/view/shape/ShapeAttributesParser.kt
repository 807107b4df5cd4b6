/*
 * Reads the ShapeView styled attributes from a layout's AttributeSet into a ShapeAttributes
 * object. parseAttributes obtains a TypedArray once, copies each attribute with its own fallback,
 * converts dimensions to whole pixels and recycles the array before returning. Between calls the
 * parser keeps only its two default colors.
 */
package app.view.shape

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.norlarix.base.R

class ShapeAttributesParser {

    /**
     * With a zero alpha byte, this default is fully transparent as an ARGB color. It is also the
     * fallback for the stroke color.
     */
    private val defaultSolidColor = 0xFFFFFF
    /**
     * Shared fallback for the pressed, disabled and normal selector colors.
     */
    private val defaultSelectorColor = 0x20000000

    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 3
        // dp at density 2.5 gives 7.5 + 0.5 = 8.0, which becomes 8.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun parseAttributes(context: Context, attrs: AttributeSet?): ShapeAttributes {
        val params = ShapeAttributes()
        // Without attributes the object keeps ShapeAttributes' own defaults, which differ from the
        // fallbacks below: shapeType stays -1 instead of 0, and sizeHeight stays -1 instead of 48
        // dp.
        if (attrs == null) {
            return params
        }
        // The TypedArray has to be recycled after the last read, which happens just before the
        // return.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)

        params.shapeType = array.getInt(R.styleable.ShapeView_shapeType, 0)
        params.solidColor = array.getColor(R.styleable.ShapeView_shapeSolidColor, defaultSolidColor)
        params.selectorPressedColor = array.getColor(R.styleable.ShapeView_shapeSelectorPressedColor, defaultSelectorColor)
        params.selectorDisableColor = array.getColor(R.styleable.ShapeView_shapeSelectorDisableColor, defaultSelectorColor)
        params.selectorNormalColor = array.getColor(R.styleable.ShapeView_shapeSelectorNormalColor, defaultSelectorColor)
        // getDimensionPixelSize rounds each dimension to whole pixels and makes any nonzero value
        // at least 1, so radii are integral even though they are stored as Float.
        params.cornersRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersRadius, 0).toFloat()
        params.cornersTopLeftRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersTopLeftRadius, 0).toFloat()
        params.cornersTopRightRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersTopRightRadius, 0).toFloat()
        params.cornersBottomLeftRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersBottomLeftRadius, 0).toFloat()
        params.cornersBottomRightRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersBottomRightRadius, 0).toFloat()

        // The parsed stroke width falls back to 0, so strokeWidth stays -1 only when attrs is
        // null.
        params.strokeWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeWidth, 0)
        params.strokeDashWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeDashWidth, 0).toFloat()
        params.strokeDashGap = array.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeDashGap, 0).toFloat()
        params.strokeColor = array.getColor(R.styleable.ShapeView_shapeStrokeColor, defaultSolidColor)

        params.sizeWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shapeSizeWidth, 0)
        // Height is the only size with a nonzero fallback: 48 dp converted by dpToPx, for example
        // 48 × 2.0 + 0.5 = 96.5, giving 96 px.
        params.sizeHeight = array.getDimensionPixelSize(R.styleable.ShapeView_shapeSizeHeight, dpToPx(context, 48f))

        // The angle is read as a float and truncated, so 45.9 becomes 45, and it stays -1 when the
        // attribute is absent.
        params.gradientAngle = array.getFloat(R.styleable.ShapeView_shapeGradientAngle, -1f).toInt()
        params.gradientCenterX = array.getDimensionPixelSize(R.styleable.ShapeView_shapeGradientCenterX, 0)
        params.gradientCenterY = array.getDimensionPixelSize(R.styleable.ShapeView_shapeGradientCenterY, 0)
        params.gradientRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shapeGradientGradientRadius, 0)
        params.gradientStartColor = array.getColor(R.styleable.ShapeView_shapeGradientStartColor, Color.WHITE)
        params.gradientCenterColor = array.getColor(R.styleable.ShapeView_shapeGradientCenterColor, Color.WHITE)
        params.gradientEndColor = array.getColor(R.styleable.ShapeView_shapeGradientEndColor, Color.WHITE)
        params.gradientType = array.getInt(R.styleable.ShapeView_shapeGradientType, 0)
        params.gradientUseLevel = array.getBoolean(R.styleable.ShapeView_shapeGradientUseLevel, false)

        params.useSelector = array.getBoolean(R.styleable.ShapeView_shapeUseSelector, false)

        //阴影设置
        params.showShadow = array.getBoolean(R.styleable.ShapeView_showShadow, false)
        // This matches the ShapeAttributes.shadowColor default, so a missing shadow color gives
        // the same result whether attrs was null or not.
        params.shadowColor = array.getColor(R.styleable.ShapeView_shadowColor, -0x777778)
        params.shadowColorAlpha = array.getFloat(R.styleable.ShapeView_shadowColorAlpha, 0.2f)
        params.shadowLeftWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shadowLeftWidth, 0).toFloat()
        params.shadowTopWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shadowTopWidth, 0).toFloat()
        params.shadowRightWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shadowRightWidth, 0).toFloat()
        params.shadowBottomWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shadowBottomWidth, 0).toFloat()
        params.shadowCornersRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersRadius, 0).toFloat()
        params.shadowCornersTopLeftRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersTopLeftRadius, 0).toFloat()
        params.shadowCornersTopRightRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersTopRightRadius, 0).toFloat()
        params.shadowCornersBottomLeftRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersBottomLeftRadius, 0).toFloat()
        params.shadowCornersBottomRightRadius = array.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersBottomRightRadius, 0).toFloat()

        // After recycle the array must not be read again, so every attribute has to be copied into
        // params above this line.
        array.recycle()

        return params
    }
}
