/*
 * Binds the items of a list that wraps around. Subclasses bind by data item, while this class maps
 * each pager row to its item through getRealPosition. It also sets a click listener on each row
 * that reports the item and its index. With two or more items there are two more rows than items;
 * with zero or one item, rows and items match.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.norlarix.base.widget.banner.listener.OnBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the looping Banner. With more than one item it adds a copy of the last item
 * before the first and of the first after the last, so the pager can wrap around.
 */
public abstract class BaseDataAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The constructor copies the elements, so later changes to the caller's list do not reach the
     * adapter, and a null list gives zero items.
     */
    private final List<T> datas = new ArrayList<>();
    private OnBannerItemClickListener<T> onItemClickListener;

    public BaseDataAdapter(List<T> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    /**
     * @param position the item's index in the data list
     * @param offset   the row's position in the pager, copies included
     */
    public abstract void onBindViewHolder(VH holder, T data, int position, int offset);

    @Override
    public final void onBindViewHolder(VH holder, int offset) {
        final int position = getRealPosition(offset);
        final T data = datas.get(position);
        onBindViewHolder(holder, data, position, offset);
        // A new listener is set on each bind. It reads the field when clicked, so a listener set
        // after binding still gets the click.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getRealCount() > 1 ? getRealCount() + 2 : getRealCount();
    }

    public int getRealCount() {
        return datas.size();
    }

    /**
     * Example with 3 items (5 rows): offset 0 gives ((-1 % 3) + 3) % 3 = 2, the copy of the last
     * item; offsets 1, 2 and 3 give 0, 1 and 2; offset 4 gives 0, the copy of the first item. The
     * extra + count keeps Java's negative remainder from giving -1.
     */
    public int getRealPosition(int offset) {
        int count = getRealCount();
        if (count <= 1) {
            return offset;
        }
        return ((offset - 1) % count + count) % count;
    }

    public void setOnItemClickListener(OnBannerItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
