/*
 * Adapter for rows of mixed classes. Each registered class gets a binder and a view type, and
 * getItemViewType picks a row's type by an instance check. Creating and binding the row's view is
 * then handed to the binder that has that type.
 */
package app.adapter.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BaseListAdapter;

public class MultiTypeAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {

    public Map<TypeKey, ItemBinder> typeBinders;

    public MultiTypeAdapter() {
        typeBinders = new HashMap<>();
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        for (TypeKey k : typeBinders.keySet()) {
            if (k.viewType == holder.getItemViewType()) {
                typeBinders.get(k).onBindViewHolder(holder, position, item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemView(ViewGroup parent, int viewType, LayoutInflater inflater) {
        for (TypeKey k : typeBinders.keySet()) {
            if (k.viewType == viewType) {
                return typeBinders.get(k).onCreateViewHolder(parent, viewType, inflater);
            }
        }
        return null;
    }

    /**
     * The view type is the map size at registration time, so entries added only here get 0, 1, 2
     * in order and at most one binder matches a type. Registering the same class again adds a
     * second key rather than replacing the first.
     */
    public int register(Class<?> clazz, ItemBinder binder) {
        TypeKey key = new TypeKey(clazz, typeBinders.size());
        typeBinders.put(key, binder);
        return key.viewType;
    }

    /**
     * Returns -1 for a position out of range or a row that is no registered class's instance. When
     * a row is an instance of several registered classes, the one chosen follows HashMap iteration
     * order.
     */
    @Override
    public int getItemViewType(int position) {
        List<Object> dataList = getItems();
        if (position < 0 || position >= dataList.size()) {
            return -1;
        }
        Object bean = dataList.get(position);
        for (TypeKey k : typeBinders.keySet()) {
            boolean rs = k.type.isInstance(bean);
            if (rs) {
                return k.viewType;
            }
        }
        return -1;
    }

    public static class TypeKey {
        public Class<?> type;
        public int viewType;

        public TypeKey(Class<?> type, int viewType) {
            this.type = type;
            this.viewType = viewType;
        }

    }

    public interface ItemBinder<T, VH extends RecyclerView.ViewHolder> {

        VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

        void onBindViewHolder(VH holder, int position, T data);
    }

}
