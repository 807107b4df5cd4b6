/*
 * Central Glide wrapper: every public load method funnels into loadImageFull, which checks its
 * input, builds RequestOptions through buildOptions, adds a cross-fade transition and loads into a
 * BitmapTarget so an optional LoadCallback hears the result. The decode format is chosen for each
 * request from the system's current low-memory flag. clearMemory and trimMemory forward to Glide's
 * memory cache, and exceptions thrown while starting a load are printed rather than rethrown.
 */
package app.analytics

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.norlarix.xfk.App

object ImageLoader {

    /**
     * Receives the outcome of a load made with loadImageFull: either a Bitmap converted from the
     * displayed drawable, or the URL that failed.
     */
    interface LoadCallback {
        fun onSuccess(bitmap: Bitmap)

        fun onFailure(url: String?)
    }

    fun clearMemory(context: Context) {
        try {
            Glide.get(context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recomputed on every read. It gives ARGB_8888 when ActivityManager reports no low-memory
     * state, and RGB_565 when it does report one or when the lookup throws, because the initial
     * value is kept on any exception.
     */
    val bitmapFormat: DecodeFormat
        get() {
            var format = DecodeFormat.PREFER_RGB_565
            try {
                val activityManager = App.app.applicationContext.getSystemService("activity") as ActivityManager
                val lowMem = if (activityManager != null) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    memoryInfo.lowMemory
                } else {
                    false
                }
                format = if (lowMem) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return format
        }

    fun buildOptions(placeholder: Int, error: Int, fullCache: Boolean, circleCrop: Boolean, cornerRadius: Int, transformations: Array<out Transformation<Bitmap>>?): RequestOptions {
        // ALL also caches the source data, while AUTOMATIC lets Glide choose per source;
        // loadImageFull always passes false here.
        val strategy = if (fullCache) DiskCacheStrategy.ALL else DiskCacheStrategy.AUTOMATIC
        val options = RequestOptions().error(error).placeholder(placeholder).skipMemoryCache(false).format(bitmapFormat).diskCacheStrategy(strategy)
        // Explicit transformations take precedence, and circleCrop and cornerRadius are only
        // consulted when the array is null. A cornerRadius of 8, for example, center-crops the
        // image and then rounds its corners by 8 pixels.
        if (transformations != null) {
            options.transform(*transformations)
        } else {
            if (circleCrop) {
                options.transform(CircleCrop())
            }
            if (cornerRadius != 0) {
                options.transform(CenterCrop(), RoundedCorners(cornerRadius))
            }
        }
        return options
    }

    fun loadImage(url: String?, target: ImageView) {
        loadImageFull(url, target, false, 0, 0, 0, null)
    }

    fun loadImageWithPlaceholder(url: String?, target: ImageView, placeholder: Int, error: Int) {
        loadImageFull(url, target, false, 0, placeholder, error, null)
    }

    fun loadImageFull(url: String?, target: ImageView?, circleCrop: Boolean, cornerRadius: Int, placeholder: Int, error: Int, callback: LoadCallback?, vararg transformations: Transformation<Bitmap>) {
        // A null or empty URL, or a missing view, makes the call a silent no-op and the callback
        // is never invoked.
        if (TextUtils.isEmpty(url) || target == null || target.context == null) {
            return
        }
        try {
            Glide.with(target.context).load(url)
                .transition(crossFadeOptions())
                .apply(buildOptions(placeholder, error, false, circleCrop, cornerRadius, transformations))
                .into(BitmapTarget(callback, url, target, target))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadImageWithTransforms(url: String?, target: ImageView, transformations: Array<Transformation<Bitmap>>, placeholder: Int, error: Int) {
        loadImageFull(url, target, false, 0, placeholder, error, null, *transformations)
    }

    fun trimMemory(context: Context, level: Int) {
        // The trim level is passed to Glide unchanged, and unlike clearMemory this call is not
        // wrapped in a try block.
        Glide.get(context).trimMemory(level)
    }

    fun crossFadeOptions(): DrawableTransitionOptions {
        return DrawableTransitionOptions().crossFade(crossFade)
    }

    private val crossFade: DrawableCrossFadeFactory
        get() {
            val builder = DrawableCrossFadeFactory.Builder()
            builder.setCrossFadeEnabled(true)
            return builder.build()
        }
}
