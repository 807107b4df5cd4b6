package app.home.adapter

import android.view.View
import com.norlarix.xfk.R
import com.norlarix.xfk.model.Banner
import com.zhpan.bannerview.BaseBannerAdapter

class BannerAdapter : BaseBannerAdapter<Banner, BannerViewHolder>(){

    override fun createViewHolder(itemView: View, viewType: Int): BannerViewHolder {
        return BannerViewHolder(itemView)
    }

    override fun onBind(holder: BannerViewHolder, data: Banner, position: Int, pageSize: Int) {
        // Binding is left entirely to the holder, which gets both position and pageSize.
        holder.bindData(data, position, pageSize)
    }

    /**
     * Every view type inflates the same item_banner layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }
}
