/*
 * Operations an adapter exposes for reading, clearing, replacing or appending items.
 */
package app.adapter;

import java.util.Collection;
import java.util.List;

public interface DataList<T> {

    List<T> getItems();

    void clear();

    void replaceAll(List<T> items);

    void addAll(Collection<T> items);
}
