/*
 * Runs on the loader's timer thread: converts the loaded drawable to a bitmap, stores it in the
 * HippyDrawable, then posts the callback to the main thread.
 */
package app.hippy

import android.graphics.drawable.Drawable
import app.ui.bitmap.toBitmap
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import java.util.TimerTask

class DrawableTask(
    internal val imageTarget: ImageTarget,
    internal val hippyDrawable: HippyDrawable,
    private val drawable: Drawable
) : TimerTask() {

    override fun run() {
        hippyDrawable.setData(drawable.toBitmap())
        imageTarget.imageLoader.handler.post(CallbackRunnable(this))
    }
}
