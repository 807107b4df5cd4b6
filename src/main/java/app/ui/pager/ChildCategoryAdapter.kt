/*
 * Binds a category's goods into cards and folds its sold-out rows behind a footer on the first of
 * them. The owning ChildCategoryFragment feeds pages through setCounts and addTabDetails, and this
 * adapter calls back its updateLoadMoreState: false whenever the end tip is bound, true when the
 * footer is tapped. total, soldOutCount, reachedEnd and expanded are read only while binding, so a
 * change shows on the next rebind. Card clicks reach the OnTabClickListener with the item taken
 * from the card's tag.
 */
package app.ui.pager

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norlarix.xfk.R
import com.norlarix.xfk.model.CategoryTabDetail
import com.norlarix.xfk.ui.category.ChildCategoryFragment
import com.norlarix.base.widget.AspectImageView

import com.blankj.utilcode.util.ObjectUtils
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import app.analytics.ImageLoader
import app.core.ItemLayoutHelper
import app.core.LocationStore
import app.core.PermissionChecker
import app.ext.formattedNumberNoZero
import app.ext.visible

class ChildCategoryAdapter(
    private var context: Context?,
    var fragment: ChildCategoryFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Item count of the whole category as set by setCounts; the row at total - 1 shows the end
     * tip. It starts at 0, which matches no position.
     */
    private var total: Int = 0
    /**
     * Sold-out rows in the category; the footer shows only when this exceeds 1.
     */
    private var soldOutCount: Int = 0
    /**
     * Public and set by the owner; it only picks the tip text, at the next bind.
     */
    var reachedEnd: Boolean = false
    /**
     * One CenterCrop reused for every cover load.
     */
    private val transformation: CenterCrop
    /**
     * Set only by the footer click; no method here sets it back to false, clearTabDetails
     * included.
     */
    private var expanded: Boolean = false

    init {
        transformation = CenterCrop()
    }

    /** Item布局 */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rows in the order added; adapter positions index straight into it.
     */
    private val tabDetails = mutableListOf<CategoryTabDetail>()

    /**
     * This does not rebind. total drives the last-row tip and soldOutCount the footer text.
     */
    fun setCounts(total: Int, soldOutCount: Int) {
        /**
         * Call before addTabDetails, whose refresh then binds rows with the new counts.
         */
        this.total = total
        this.soldOutCount = soldOutCount

    }

    /**
     * An empty list is ignored and triggers no refresh. Items are appended.
     */
    fun addTabDetails(mList: List<CategoryTabDetail>) {
        // Reloads every row, not just the added range, so sold-out and tip state is worked out
        // again.
        if (mList.isNotEmpty()) {
            tabDetails.addAll(mList)
            notifyDataSetChanged()
        }
    }

    /**
     * This does not notify, so the screen updates on the next non-empty add.
     */
    fun clearTabDetails() {
        tabDetails.clear()
    }

    override fun getItemCount(): Int {
        return tabDetails.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindDetail(holder, position)
    }

    /**
     * Every row uses one layout, so holderType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, holderType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_category_detail, parent, false)
        return ItemHolder(view)
    }

    /**
     * ItemHolder caches no views, so every lookup goes through findViewById on each bind.
     */
    private fun bindDetail(holder: RecyclerView.ViewHolder, position: Int) {
        with(tabDetails[position]) {
            holder.itemView.findViewById<CardView>(R.id.cd_view).tag = this
            holder.itemView.findViewById<CardView>(R.id.cd_view).setOnClickListener {
                // The item comes from the view tag, and position is the one captured at bind time.
                listener?.onItemClick(it.tag as CategoryTabDetail, position)
            }

            // With no context the cover image is not loaded.
            if (context != null) {
                // The placeholder and the error image are the same cover drawable.
                ImageLoader.loadImageWithTransforms(
                    coverPic, holder.itemView.findViewById<AspectImageView>(R.id.riv_icon),
                    arrayOf<Transformation<Bitmap>>(transformation),
                    R.drawable.ic_holder_cover,
                    R.drawable.ic_holder_cover
                )
            }

            // Only "1", "2" and "3" get an icon; any other value, null included, hides it.
            when (isNewGoods) {
                "1" -> holder.itemView.findViewById<ImageView>(R.id.iv_spike).setSpikeIcon(R.mipmap.ic_goods_hot)
                "2" -> holder.itemView.findViewById<ImageView>(R.id.iv_spike).setSpikeIcon(R.mipmap.ic_goods_best)
                "3" -> holder.itemView.findViewById<ImageView>(R.id.iv_spike).setSpikeIcon(R.mipmap.ic_goods_new)
                else -> holder.itemView.findViewById<ImageView>(R.id.iv_spike).visibility = View.GONE
            }

            // The distance shows only when all three checks hold. The text is set even while
            // hidden.
            holder.itemView.findViewById<TextView>(R.id.tv_item_distance).visible(
                LocationStore.hasLocation()
                    && ObjectUtils.isNotEmpty(fmtDistance)
                    && PermissionChecker.hasLocationPermissions()
            )
            // When fmtDistance is null this reads "距离null", but the isNotEmpty check above has
            // then hidden the view.
            holder.itemView.findViewById<TextView>(R.id.tv_item_distance).text = "距离$fmtDistance"
            holder.itemView.findViewById<TextView>(R.id.tv_desc).text = name
            // Only the string "1" counts as sold out.
            if (isSaleOut == "1") {
                // Only the first sold-out row of the list shows the sold-out overlay and footer, on
                // every bind; later sold-out rows stay hidden until the footer is tapped.
                if (!expanded && position == tabDetails.indexOfFirst { it.isSaleOut == "1" }) {
                    ItemLayoutHelper.setItemVisible(true, holder.itemView)
                    holder.itemView.findViewById<ImageView>(R.id.iv_soldout).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.view_bg_soldout).visibility = View.VISIBLE
                    if (soldOutCount > 1) {
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_sold_out_layout).visibility = View.VISIBLE

                        // The footer counts the other sold-out rows, so soldOutCount 4 shows "3".
                        holder.itemView.findViewById<TextView>(R.id.tv_sold_out_desc).text =
                            context?.resources?.getString(R.string.sold_out_more, (soldOutCount - 1).toString())
                    }
                    // Tapping the footer sets expanded and rebinds every row, so the hidden
                    // sold-out rows appear and their footers stay gone.
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_sold_out_layout).setOnClickListener {
                        expanded = true
                        // Load-more comes back on while the hidden rows open; a later bind of the
                        // tip row switches it off again.
                        fragment.updateLoadMoreState(true)
                        notifyDataSetChanged()
                    }
                } else {
                    // Rows are recycled, so each branch sets visibility for both states.
                    if (!expanded) {
                        ItemLayoutHelper.setItemVisible(false, holder.itemView)
                    } else {
                        ItemLayoutHelper.setItemVisible(true, holder.itemView)
                        holder.itemView.findViewById<ImageView>(R.id.iv_soldout).visibility = View.VISIBLE
                        holder.itemView.findViewById<View>(R.id.view_bg_soldout).visibility = View.VISIBLE
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_sold_out_layout).visibility = View.GONE
                    }
                }
            } else {
                // A recycled view may still carry sold-out state, so every overlay is reset here.
                ItemLayoutHelper.setItemVisible(true, holder.itemView)
                holder.itemView.findViewById<ImageView>(R.id.iv_soldout).visibility = View.GONE
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_sold_out_layout).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.view_bg_soldout).visibility = View.GONE
            }


            // A null price shows "0".
            holder.itemView.findViewById<TextView>(R.id.tv_money).text = price?.formattedNumberNoZero() ?: "0"
            // goodsType "3" labels the original price 市场价; any other value, null included, uses
            // 门店价.
            holder.itemView.findViewById<TextView>(R.id.tv_money_md).text =
                "${if ("3" == goodsType) "市场价" else "门店价"}¥${originalPrice?.formattedNumberNoZero()}"
            val rebate = retailPrice?.formattedNumberNoZero() ?: "0"
            // The rebate is hidden when retailPrice is null, formats to empty, or formats to "0".
            if (TextUtils.isEmpty(rebate) || rebate == "0") {
                holder.itemView.findViewById<TextView>(R.id.tv_rebate).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_rebate).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_rebate).text = "返佣${rebate}元"
            }
            // This reads the footer visibility set above, so it must stay after the sold-out
            // block. The tip shows on row total - 1 or under a visible footer.
            if (position == total - 1 || holder.itemView.findViewById<ConstraintLayout>(R.id.cl_sold_out_layout).visibility == View.VISIBLE) {
                holder.itemView.findViewById<TextView>(R.id.tv_next_page_tip).visibility = View.VISIBLE
                // The tip text depends on reachedEnd, and load-more is switched off while the tip
                // shows.
                holder.itemView.findViewById<TextView>(R.id.tv_next_page_tip).text = if (reachedEnd) "我是有底线的~" else "上滑查看下一品类"
                fragment.updateLoadMoreState(false)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_next_page_tip).visibility = View.GONE
            }
        }
    }

    /**
     * Member extension, usable only inside this adapter; it restores visibility because a recycled
     * view may have been hidden by the else branch in bindDetail.
     */
    fun ImageView.setSpikeIcon(iconRes: Int) {
        visibility = View.VISIBLE
        setImageResource(iconRes)
    }

    /**
     * Null until setOnTabClickListener is called; clicks before that do nothing.
     */
    private var listener: OnTabClickListener? = null

    fun setOnTabClickListener(clickListener: OnTabClickListener) {
        listener = clickListener
    }

    /**
     * Implemented by the owner to react to a card tap with its item and row.
     */
    interface OnTabClickListener {
        fun onItemClick(detail: CategoryTabDetail, position: Int)
    }

}
