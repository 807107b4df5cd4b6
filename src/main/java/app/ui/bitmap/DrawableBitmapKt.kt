/*
 * Turns a Drawable into a Bitmap of a chosen size and config, and defaults to the drawable's
 * intrinsic size.
 */
package app.ui.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * 将 Drawable 转为 bitmap,
 *
 * 提供缩放和 size 功能
 */
fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {

    if (this is BitmapDrawable) {
        // A BitmapDrawable whose bitmap already has the wanted config skips drawing. At intrinsic
        // size it returns the drawable's own bitmap, which is shared rather than copied; otherwise
        // it returns a filtered, scaled copy.
        if (config == null || bitmap.config == config) {
            // Fast-path to return original.
            if (width == intrinsicWidth && height == intrinsicHeight) {
                return bitmap
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
    }

    val oldLeft = bounds.left
    val oldTop = bounds.top
    val oldRight = bounds.right
    val oldBottom = bounds.bottom

    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    // Bounds are saved and restored around the draw so the drawable's placement elsewhere stays
    // unchanged.
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))

    setBounds(oldLeft, oldTop, oldRight, oldBottom)

    return bitmap
}
