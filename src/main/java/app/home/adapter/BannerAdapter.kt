package app.home.adapter

import android.view.View
import com.norlarix.xfk.R
import com.norlarix.xfk.model.Banner

class BannerAdapter : f.p.a.a<Banner, BannerViewHolder>(){

    override fun K(itemView: View, viewType: Int): BannerViewHolder {
        return BannerViewHolder(itemView)
    }

    override fun P(holder: BannerViewHolder, data: Banner, position: Int, indexInAdapter: Int) {
        // Binding is left entirely to the holder, which gets both position and indexInAdapter.
        holder.M(data, position, indexInAdapter)
    }

    /**
     * Every view type inflates the same item_banner layout.
     */
    override fun M(viewType: Int): Int {
        return R.layout.item_banner
    }
}
