/*
 * Plugs GoodsItem rows into MultiTypeAdapter: it inflates item_home_gooditem into a
 * GoodsItemViewHolder. On each bind it passes the item, its position and the tabName given at
 * construction, so every row records which tab it belongs to.
 */
package app.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.multitype.MultiTypeAdapter
import com.norlarix.xfk.R
import com.norlarix.xfk.model.GoodsItem

class GoodsItemDelegate internal constructor(private var tabName: String) : MultiTypeAdapter.ItemBinder<GoodsItem, GoodsItemViewHolder> {

    override fun onBindViewHolder(holder: GoodsItemViewHolder, position: Int, item: GoodsItem) {
        holder.bind(item, position,tabName)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        inflater: LayoutInflater
    ): GoodsItemViewHolder {
        val itemView = inflater.inflate(R.layout.item_home_gooditem, parent, false)
        return GoodsItemViewHolder(itemView)
    }
}
