/*
 * Receives Glide's loaded drawable for one Hippy request and queues its bitmap conversion on the
 * loader's timer thread, picking the GIF task for GifDrawable results and the general task
 * otherwise.
 */
package app.hippy

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader

class ImageTarget(
    internal val imageLoader: GlideImageLoader,
    internal val callback: HippyImageLoader.Callback?
) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val hippyDrawable = HippyDrawable()
        if (resource is GifDrawable) {
            // Delay 0 runs the task as soon as the timer thread is free, keeping the bitmap work
            // off the main thread where Glide delivers the resource.
            imageLoader.timer.schedule(GifDrawableTask(this, resource, hippyDrawable), 0)
        } else {
            imageLoader.timer.schedule(DrawableTask(this, hippyDrawable, resource), 0)
        }
    }

    /**
     * Nothing to release, since the target keeps no reference to the drawable after scheduling.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
