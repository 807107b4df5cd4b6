/*
 * Serves Hippy image requests through Glide, using one placeholder both while loading and on
 * error; each request gets its own ImageTarget, which uses the shared timer and main-looper
 * handler below.
 */
package app.hippy

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.norlarix.hippy.R
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader
import app.base.AppConfig
import java.util.Timer

class GlideImageLoader : HippyImageLoader() {
    /**
     * Daemon timer, so its single worker thread never keeps the process alive; queued conversions
     * run one at a time.
     */
    internal val timer: Timer = Timer("ImageLoaderAdapter", true)
    internal val handler: Handler = Handler(Looper.getMainLooper())

    override fun fetchImage(url: String, callback: Callback?, arg: Any?) {
        Glide.with(AppConfig.getApplication())
            .load(url)
            .placeholder(R.drawable.ic_img_holder)
            .error(R.drawable.ic_img_holder)
            .into(ImageTarget(this, callback))
    }

    override fun getImage(url: String?, param: Any?): HippyDrawable {
        return super.getImage(url, param)
    }

}
