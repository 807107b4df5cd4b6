/*
 * Shows one banner image with center-crop and 8dp rounded corners, and on tap routes to the
 * banner's h5PageUrl and sends an xfk_bannerClick event. The banner library calls bindData for
 * each page. The two transforms are built once per holder in init and reused by every bind.
 */
package app.home.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.norlarix.xfk.R
import com.norlarix.xfk.model.Banner
import app.analytics.ImageLoader
import app.analytics.TrackEvent
import app.core.LocationStore
import app.link.UrlRouter
import com.zhpan.bannerview.BaseViewHolder
import com.blankj.utilcode.util.SizeUtils
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class BannerViewHolder(itemView: View) : BaseViewHolder<Banner>(itemView) {

    val transform: CenterCrop
    val roundedCorners: RoundedCorners

    /**
     * Both transforms are made once when the holder is built, and the 8dp radius is turned into
     * pixels at that point.
     */
    init {
        transform = CenterCrop()
        roundedCorners = RoundedCorners(SizeUtils.dp2px(8f))
    }

    override fun bindData(data : Banner, position: Int, pageSize: Int) {
        val imageUrl = data.imageUrl
        // The array passes CenterCrop first, then RoundedCorners. The same preload drawable is
        // given for both the placeholder and the error image.
        ImageLoader.loadImageWithTransforms(
            imageUrl,
            itemView.findViewById<AppCompatImageView>(R.id.image),
            arrayOf<Transformation<Bitmap>>(transform,roundedCorners),
            R.drawable.preload_img_l,
            R.drawable.preload_img_l
        )

        // The listener is replaced on each bind, so clicks route and track the banner that is
        // bound now. bannerPosition records position, not pageSize.
        itemView.setOnClickListener( {

            UrlRouter.handleRelativeUrl(itemView.context, data.h5PageUrl)
            TrackEvent.Builder("xfk_bannerClick").apply {
                // cityName is null whenever LocationStore.cityInfo is null, because of the safe
                // call.
                addString("banner_city", LocationStore.cityInfo?.cityName)
                addString("bannerJumpType", data.jumpType)
                addString("bannertitle", data.title)
                addString("url", data.h5PageUrl)
                addInt("bannerPosition", position)
            }.build().trackSensors()
        })
    }

}
