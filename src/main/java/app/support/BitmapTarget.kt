/*
 * Glide target that passes each bitmap, loaded at the given width and height, to the
 * customer-service image listener when one is set.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener

class BitmapTarget(
    private val listener: ImageLoaderListener?,
    width: Int,
    height: Int
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        listener?.onLoadComplete(resource)
    }

    /**
     * Holds no bitmap reference, so nothing needs clearing.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

}
