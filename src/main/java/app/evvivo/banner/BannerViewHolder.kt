package app.evvivo.banner

import android.view.View
import android.widget.ImageView
import com.norlarix.xfk.R
import com.norlarix.xfk.model.BannerDetail
import f.d.a.c

class BannerViewHolder(itemView: View) : f.p.a.b<BannerDetail>(itemView) {

    override fun M(data: BannerDetail, positon: Int, realSize: Int) {
        // The ImageView is looked up from itemView's root view, not from itemView.
        c.v(itemView).s(data.imageUrl).x0(itemView.rootView.findViewById<ImageView>(R.id.banner_image));
    }

}
