/*
 * Binds one banner page by loading its image URL with Glide into the banner_image view found from
 * the item's view hierarchy.
 */
package app.hippy.banner

import android.view.View
import android.widget.ImageView
import com.norlarix.xfk.R
import com.norlarix.xfk.model.BannerDetail
import com.zhpan.bannerview.BaseViewHolder
import com.bumptech.glide.Glide

class BannerViewHolder(itemView: View) : BaseViewHolder<BannerDetail>(itemView) {

    override fun bindData(data: BannerDetail, position: Int, realSize: Int) {
        // The view is looked up from itemView.rootView, and the !! makes a missing banner_image
        // view throw.
        Glide.with(itemView).load(data.imageUrl).into(itemView.rootView.findViewById<ImageView>(R.id.banner_image)!!);
    }

}
