package app.home.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.norlarix.xfk.R
import com.norlarix.xfk.model.Banner
import app.analytics.ImageLoader
import app.analytics.TrackEvent
import app.core.LocationStore
import app.link.UrlRouter
import f.c.a.a.x
import f.d.a.n.n
import f.d.a.n.r.d.i_2
import f.d.a.n.r.d.z

class BannerViewHolder(itemView: View) : f.p.a.b<Banner>(itemView) {

    val transform: i_2
    val roundedCorners: z

    /**
     * Both transforms are built once per holder and reused on every bind instead of per image.
     */
    init {
        transform = i_2()
        roundedCorners = z(x.a(8f))
    }

    override fun M(data : Banner, position: Int, indexInAdapter: Int) {
        val imageUrl = data.imageUrl
        ImageLoader.loadImageWithTransforms(
            imageUrl,
            itemView.rootView.findViewById<AppCompatImageView>(R.id.image),
            arrayOf<n>(transform,roundedCorners),
            R.drawable.preload_img_l,
            R.drawable.preload_img_l
        )

        // The listener is replaced on each bind, so clicks route and track the banner that is
        // bound now. bannerPosition records position, not indexInAdapter.
        itemView.setOnClickListener( {

            UrlRouter.handleRelativeUrl(itemView.context, data.h5PageUrl)
            TrackEvent.Builder("xfk_bannerClick").apply {
                // cityInfo may be null when no city is stored.
                addString("banner_city", LocationStore.cityInfo?.cityName)
                addString("bannerJumpType", data.jumpType)
                addString("bannertitle", data.title)
                addString("url", data.h5PageUrl)
                addInt("bannerPosition", position)
            }.build().track2()
        })
    }

}
