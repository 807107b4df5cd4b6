/*
 * Renders a GoodsItem card (image, title, shop, prices, commission, badge, sold-out overlay,
 * labels and distance) and handles taps on it. bind stores the item, position and tab name as view
 * tags. The single click listener set in init reads those tags back, so it acts on the latest
 * bound item without being re-created. A tap opens the goods detail page with the nav bar hidden
 * and sends an xfk_productClick event.
 */
package app.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlarix.xfk.R
import com.norlarix.xfk.model.GoodsItem
import app.analytics.ImageLoader
import app.analytics.TrackEvent
import app.core.LocationStore
import app.core.PermissionChecker
import app.ext.formattedNumberNoZero
import app.ext.gone
import app.ext.visible
import app.ext.toSafeDouble
import app.link.UrlRouter
import app.util.LogUtils2
import android.graphics.Bitmap
import com.blankj.utilcode.util.ObjectUtils
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class GoodsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val transform = CenterCrop()

    /**
     * bind must run before any click: the tags are read with non-null casts, so an unset tag
     * throws.
     */
    init {
        itemView.setOnClickListener {
            val position=itemView.getTag(R.id.tag_goods_item_position) as Int

            val tabName=itemView.getTag(R.id.tag_goods_tab_name) as String

            LogUtils2.debug("-----" + position + "------" + tabName + "--->")

            val data = itemView.getTag(R.id.tag_goods_item) as GoodsItem

            if (ObjectUtils.isEmpty(data)) {
                return@setOnClickListener
            }

            UrlRouter.handleRelativeUrl(
                itemView.context, "/goodsDetail?" +
                        "__wkxfk_nav_hidden=1&" +
                        "id=${data.goodsId}&" +
                        "shopId=${data.shopId}"
            )

            TrackEvent.Builder("xfk_productClick").apply {
                addString("kingName", "")
                addString("firstCatId_var", "")
                addString("categoryId", data.catId)
                addString("productId_var", data.goodsId)
                addString("productName_var", data.name)
                addString("productPage_var", "")
                addInt("position_var", position)
                addString("tab_var", tabName)
            }.build().trackSensors()
        }
    }

    fun bind(item: GoodsItem, position: Int,tabName:String) {
        itemView.setTag(R.id.tag_goods_item_position, position)
        itemView.setTag(R.id.tag_goods_item, item)
        itemView.setTag(R.id.tag_goods_tab_name, tabName)
        //大图
        val imgUrl = item.imgUrl
        ImageLoader.loadImageWithTransforms(imgUrl,
            itemView.findViewById<ImageView>(R.id.iv),arrayOf<Transformation<Bitmap>>(transform),
            R.drawable.placeholder_goods,R.drawable.placeholder_goods)

        val tvTile = itemView.findViewById<TextView>(R.id.tv_title)
        tvTile.text = item.name

        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        // gone is passed true when shopName is empty. The text is assigned either way.
        tvName.gone(ObjectUtils.isEmpty(item.shopName))
        tvName.text = item.shopName

        val tvMoney = itemView.findViewById<TextView>(R.id.tv_money)
        tvMoney.text=item.price.formattedNumberNoZero()

        val tvMoeyMd = itemView.findViewById<TextView>(R.id.tv_money_md)
        // goodsType "3" labels the original price 市场价, and any other type labels it 门店价. The
        // formatted originalPrice follows the ¥ sign.
        tvMoeyMd.text="${if (item.goodsType=="3") "市场价" else "门店价"}¥${item.originalPrice.formattedNumberNoZero()}"

        val tvZhuan = itemView.findViewById<TextView>(R.id.tv_zhuan)
        // The commission line hides when retailPrice is empty or the price parses to 0.0. Its
        // text is set either way.
        tvZhuan.gone(ObjectUtils.isEmpty(item.retailPrice) || item.retailPrice?.toSafeDouble() == 0.0)
        tvZhuan.text="返佣${item.retailPrice?.formattedNumberNoZero()}元"

        // Only the first matching branch sets the badge, checked in this order: isHotCakes "1",
        // then isNewGoods "1", "2" and "3". If none match, iv_hot is hidden.
        when {
            item.isHotCakes == "1" -> {
                showBadge(R.mipmap.ic_goods_new_hot)
            }
            item.isNewGoods == "1" -> {
                showBadge(R.mipmap.ic_goods_hot)
            }
            item.isNewGoods == "2" -> {
                showBadge(R.mipmap.ic_goods_best)
            }
            item.isNewGoods == "3" -> {
                showBadge(R.mipmap.ic_goods_new)
            }
            else -> {
                itemView.findViewById<ImageView>(R.id.iv_hot).gone(true)
            }
        }

        // This runs after the when, so isLimitNew "1" replaces whichever badge was chosen. It also
        // shows iv_hot again if the else branch hid it.
        if (item.isLimitNew == "1") {
            showBadge(R.mipmap.ic_goods_new_limit)
        }

        //售罄
        val isSaleOut = item.isSaleOut == "1"
        // The overlay and the sold-out text always show or hide together.
        itemView.findViewById<View>(R.id.bg_soldout).visible(isSaleOut)
        itemView.findViewById<TextView>(R.id.tv_soldout).visible(isSaleOut)

        val couponLabel = item.couponLabel == "1"
        val goodsLabel = item.goodsLabel == "1"
        val preferentialLabel = item.preferentialLabel == "1"
        // The label row shows when at least one of the three flags is "1". Each icon inside it
        // follows its own flag.
        itemView.findViewById<LinearLayout>(R.id.ll_type).visible(
            couponLabel || goodsLabel || preferentialLabel
        )

        itemView.findViewById<ImageView>(R.id.iv_tuan).visible(goodsLabel)
        itemView.findViewById<ImageView>(R.id.iv_quan).visible(couponLabel)
        itemView.findViewById<ImageView>(R.id.iv_mai).visible(preferentialLabel)

        val tvDistance=itemView.findViewById<TextView>(R.id.tv_distance)
        // The double negation reduces to this: shown only when a location is stored, fmtDistance
        // is not empty and location permission is granted.
        tvDistance.visible(!(!LocationStore.hasLocation() || !ObjectUtils.isNotEmpty(item.fmtDistance) || PermissionChecker.hasLocationPermissions().not()))
        tvDistance.text=item.fmtDistance
    }

    /**
     * All badges share iv_hot. Each call makes it visible and swaps its image, so the last call in
     * bind wins.
     */
    private fun showBadge(resId: Int) {
        itemView.findViewById<ImageView>(R.id.iv_hot).visible(true)
        itemView.findViewById<ImageView>(R.id.iv_hot).setImageResource(resId)
    }
}
