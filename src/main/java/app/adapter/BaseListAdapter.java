/*
 * Base RecyclerView adapter that holds its rows in its own list and turns the DataList operations
 * into matching change notifications. Subclasses supply view creation and binding through
 * onCreateItemView and onBindItem, and rows can fade in the first time they appear.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements DataList<T> {

    public final List<T> items = new ArrayList<>();
    public boolean animationEnabled;
    public int lastAnimatedPosition = RecyclerView.NO_POSITION;

    /**
     * Fades a row in only when its position is beyond the highest one animated so far, starting
     * from NO_POSITION (-1). After rows 0 to 5 have shown, the mark is 5, so scrolling back to row
     * 3 does not fade it again; clear and replaceAll leave the mark unchanged.
     */
    public void animateItem(VH holder, int position) {
        if (this.animationEnabled && position > this.lastAnimatedPosition) {
            this.lastAnimatedPosition = position;
            View view = holder.itemView;
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(120).start();
        }
    }

    public BaseListAdapter() {
        this(null);
    }

    public BaseListAdapter(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public abstract void onBindItem(VH holder, int position, T item);

    public abstract VH onCreateItemView(ViewGroup parent, int viewType, LayoutInflater inflater);

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Null is ignored, and a list equal to the current one element by element skips the full
     * refresh.
     */
    @Override
    public void replaceAll(List<T> items) {
        if (items == null) {
            return;
        }
        if (this.items.equals(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * With 4 rows and 3 added, positions 4 to 6 are reported as inserted.
     */
    @Override
    public void addAll(Collection<T> items) {
        int startPosition = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(holder, position, items.get(position));
        animateItem(holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemView(parent, viewType, LayoutInflater.from(parent.getContext()));
    }

}
