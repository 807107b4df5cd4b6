/*
 * Timer-thread task for animated GIF results: stores a bitmap of the GIF in the HippyDrawable,
 * then reports success on the main thread.
 */
package app.hippy

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import com.blankj.utilcode.util.ImageUtils
import java.util.TimerTask

class GifDrawableTask (
    private val imageTarget: ImageTarget,
    private val drawable: Drawable,
    private val hippyDrawable: HippyDrawable
) : TimerTask() {
    override fun run() {
        // The cast holds because ImageTarget schedules this task only when the resource is a
        // GifDrawable.
        hippyDrawable.setData(ImageUtils.drawable2Bitmap(drawable as GifDrawable))
        imageTarget.imageLoader.handler.post { imageTarget.callback?.onRequestSuccess(hippyDrawable) }
    }
}
