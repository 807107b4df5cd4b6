package app.analytics

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.norlarix.xfk.App
import f.d.a.c
import f.d.a.n.b
import f.d.a.n.n
import f.d.a.n.p.j_2
import f.d.a.n.r.d.i_2
import f.d.a.n.r.d.k_2
import f.d.a.n.r.d.z
import f.d.a.r.h_2

object ImageLoader {

    interface LoadCallback {
        fun onSuccess(bitmap: Bitmap)

        fun onFailure(url: String?)
    }

    fun clearMemory(context: Context) {
        try {
            c.d(context).b()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val bitmapFormat: b
        get() {
            var format = b.PREFER_RGB_565
            try {
                val activityManager = App.instance.applicationContext.getSystemService("activity") as ActivityManager
                val lowMem = if (activityManager != null) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    memoryInfo.lowMemory
                } else {
                    false
                }
                format = if (lowMem) b.PREFER_RGB_565 else b.PREFER_ARGB_8888
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return format
        }

    fun buildOptions(placeholder: Int, overrideSize: Int, fullCache: Boolean, circleCrop: Boolean, cornerRadius: Int, transformations: Array<out n<Bitmap>>?): h_2 {
        val strategy = if (fullCache) j_2.b else j_2.c_3
        val options = (h_2().X(overrideSize).h(placeholder).f0(false).i(bitmapFormat) as h_2).f(strategy) as h_2
        if (transformations != null) {
            options.k0(*transformations)
        } else {
            if (circleCrop) {
                options.g0(k_2())
            }
            if (cornerRadius != 0) {
                options.k0(i_2(), z(cornerRadius))
            }
        }
        return options
    }

    fun loadImage(url: String?, target: ImageView) {
        loadImageFull(url, target, false, 0, 0, 0, null)
    }

    fun loadImageSized(url: String?, target: ImageView, width: Int, height: Int) {
        loadImageFull(url, target, false, 0, width, height, null)
    }

    fun loadImageFull(url: String?, target: ImageView?, circleCrop: Boolean, cornerRadius: Int, width: Int, height: Int, callback: LoadCallback?, vararg transformations: n<Bitmap>) {
        if (TextUtils.isEmpty(url) || target == null || target.context == null) {
            return
        }
        try {
            c.u(target.context).s(url)
                .G0(crossFadeOptions())
                .a(buildOptions(width, height, false, circleCrop, cornerRadius, transformations))
                .u0(BitmapTarget(callback, url, target, target))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadImageWithTransforms(url: String?, target: ImageView, transformations: Array<n<Bitmap>>, width: Int, height: Int) {
        loadImageFull(url, target, false, 0, width, height, null, *transformations)
    }

    fun loadResource(context: Context, resId: Int) {
        c.d(context).s(resId)
    }

    fun crossFadeOptions(): f.d.a.n.r.f.c {
        return f.d.a.n.r.f.c().f(crossFade)
    }

    private val crossFade: f.d.a.r.m.a
        get() {
            val builder = f.d.a.r.m.a.a_2()
            builder.b(true)
            return builder.a()
        }
}
