/*
 * Glide-backed image loader for the customer-service SDK: asynchronous requests load as bitmaps
 * into a BitmapTarget that reports to the listener, while synchronous requests always return null.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class KefuImageLoader(private val context: Context) : UnicornImageLoader {

    override fun loadImage(uri: String, width: Int, height: Int, listener: ImageLoaderListener?) {
        // 宽高无效时按原图尺寸加载
        val imageWidth = if (width <= 0 || height <= 0) Target.SIZE_ORIGINAL else width
        val imageHeight = if (width <= 0 || height <= 0) Target.SIZE_ORIGINAL else height
        val options: RequestOptions = RequestOptions()
        Glide.with(context).asBitmap().load(uri).apply(options).into(BitmapTarget(listener, imageWidth, imageHeight))
    }

    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        return null
    }

}
