package app.analytics

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import f.d.a.r.l.d_2

class BitmapTarget(private val callback: ImageLoader.LoadCallback?, private val url: String?, view: ImageView, imageView: ImageView) : d_2(imageView) {
    override fun f(errorDrawable: Drawable?) {
        super.f(errorDrawable)
        if (callback != null) {
            callback.onFailure(url)
        }
    }

    override fun h(placeholderDrawable: Drawable?) {
        super.h(placeholderDrawable)
    }

    override fun c(drawable: Drawable, transition: f.d.a.r.m.d_2<in Drawable>?) {
        super.c(drawable, transition)
        if (callback != null) {
            callback.onSuccess((drawable as BitmapDrawable).bitmap)
        }
    }

}
