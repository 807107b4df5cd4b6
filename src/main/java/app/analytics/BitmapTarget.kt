/*
 * Glide view target that shows the loaded drawable in the ImageView passed to the superclass and
 * also reports the result to an optional LoadCallback. On success it converts the drawable to a
 * Bitmap for the callback, and on failure it hands back the request URL.
 */
package app.analytics

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(private val callback: ImageLoader.LoadCallback?, private val url: String?, view: ImageView, imageView: ImageView) : DrawableImageViewTarget(imageView) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        if (callback != null) {
            callback.onFailure(url)
        }
    }

    override fun onLoadStarted(placeholderDrawable: Drawable?) {
        super.onLoadStarted(placeholderDrawable)
    }

    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(drawable, transition)
        if (callback != null) {
            callback.onSuccess(ImageUtils.drawable2Bitmap(drawable))
        }
    }

}
