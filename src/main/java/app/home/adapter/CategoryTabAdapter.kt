/*
 * Binds CategoryTabDetail items into the item_supply_sample card: a rounded cover image, the name,
 * a price in two text sizes, a struck-through original price and an optional commission button.
 * BaseDataAdapter supplies the data and calls onBindViewHolder with each item. onCreateViewHolder
 * inflates the card, and CategoryViewHolder looks up its views once. The button opens the goods
 * detail page for that item's goodsId and shopId.
 */
package app.home.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norlarix.base.widget.AutoSplitTextView
import com.norlarix.base.widget.shape.ShapeButton
import com.norlarix.xfk.R
import com.norlarix.xfk.model.CategoryTabDetail
import app.adapter.BaseDataAdapter
import app.analytics.ImageLoader
import app.ext.formattedNumberNoZero
import app.link.UrlRouter
import com.blankj.utilcode.util.SizeUtils
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class CategoryTabAdapter(datas: List<CategoryTabDetail>) :
    BaseDataAdapter<CategoryTabDetail, CategoryTabAdapter.CategoryViewHolder>(datas) {

    /**
     * Shared by all bound rows. The 4dp radius is converted to pixels once, when the adapter is
     * created.
     */
    private val roundedCorners = RoundedCorners(SizeUtils.dp2px(4f))
    private val transform = CenterCrop()

    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        data: CategoryTabDetail,
        position: Int,
        offset: Int,
    ) {
        ImageLoader.loadImageWithTransforms(
            data.coverPic,
            holder.image,
            arrayOf<Transformation<Bitmap>>(transform, roundedCorners),
            R.drawable.preload_img_m,
            R.drawable.preload_img_m
        )

        holder.originalPrice.paint.isAntiAlias = true
        // Assigning flags replaces the whole flag set, so only strike-through and anti-alias stay
        // on. ANTI_ALIAS_FLAG sets again what the isAntiAlias line above set.
        holder.originalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        holder.title.text = data.name

        // Index 0, the ¥ sign, gets size sp2px(10f), and the rest gets sp2px(18f). For price 12.5 the
        // text is "¥12.5", with "¥" small and "12.5" large.
        val text = "¥${data.price}"
        val span = SpannableString(text)
        span.setSpan(AbsoluteSizeSpan(SizeUtils.sp2px(10f)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(SizeUtils.sp2px(18f)), 1, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        holder.price.text = span

        holder.originalPrice.text = "¥${data.originalPrice}"

        // A null retailPrice becomes "0". Otherwise it is formatted by formattedNumberNoZero, and
        // the button shows only when the result is not exactly the string "0".
        val retailPrice = data.retailPrice?.run {
            formattedNumberNoZero()
        } ?: "0"

        if (retailPrice != "0") {
            holder.buyButton.visibility = View.VISIBLE
            holder.buyButton.text = "返佣${retailPrice}元"

            // A new listener is set on each bind, so the route carries the ids of the item bound
            // now. In the GONE branch the old listener stays, but the button is hidden.
            holder.buyButton.setOnClickListener {
                UrlRouter.handleRelativeUrl(
                    holder.itemView.context,
                    "/goodsDetail?id=${data.goodsId}&shopId=${data.shopId}"
                )
            }
        } else {
            holder.buyButton.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_supply_sample,
                parent,
                false
            )
        return CategoryViewHolder(view)
    }

    /**
     * Views are found once, when the holder is created, so each bind reuses them instead of
     * searching again.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.iv_vertical_banner_image)
        val title: AutoSplitTextView = view.findViewById(R.id.tv_title_vertical_banner)
        val price: AppCompatTextView = view.findViewById(R.id.tv_price_vertical_banner)
        val originalPrice: AppCompatTextView = view.findViewById(R.id.tv_original_price_vertical_banner)
        val buyButton: ShapeButton = view.findViewById(R.id.bt_into)
    }

}
