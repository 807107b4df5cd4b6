package app.evvivo.banner

import android.view.View
import com.norlarix.xfk.R
import com.norlarix.xfk.model.BannerDetail

class BannerAdapter : f.p.a.a<BannerDetail, BannerViewHolder>() {

    override fun K(itemView: View, viewType: Int): BannerViewHolder {
        return BannerViewHolder(itemView)
    }

    /**
     * Every item uses the item_evvivo_home_banner layout, whatever the viewType.
     */
    override fun M(viewType: Int): Int = R.layout.item_evvivo_home_banner
    override fun P(
        holder: BannerViewHolder,
        data: BannerDetail,
        position: Int,
        realSize: Int
    ) {
        // Passes data, position and realSize to the holder unchanged.
        holder.M(data, position, realSize)
    }
}
