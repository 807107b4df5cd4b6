/*
 * Supplies the banner view with its item layout and hands each BannerDetail to a BannerViewHolder,
 * which does all the binding work for that page.
 */
package app.hippy.banner

import android.view.View
import com.norlarix.xfk.R
import com.norlarix.xfk.model.BannerDetail
import com.zhpan.bannerview.BaseBannerAdapter

class BannerAdapter : BaseBannerAdapter<BannerDetail, BannerViewHolder>() {

    override fun createViewHolder(itemView: View, viewType: Int): BannerViewHolder {
        return BannerViewHolder(itemView)
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_hippy_home_banner
    override fun onBind(
        holder: BannerViewHolder,
        data: BannerDetail,
        position: Int,
        realSize: Int
    ) {
        // Position and realSize are passed through unchanged; the holder's bindData only reads the
        // image URL.
        holder.bindData(data, position, realSize)
    }
}
