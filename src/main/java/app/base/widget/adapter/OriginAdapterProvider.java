/*
 * Wrapping adapters implement this so callers can reach the adapter they wrap.
 */
package app.base.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter that wraps another one and hands out the wrapped (origin) adapter. */
public interface OriginAdapterProvider {

    RecyclerView.Adapter getOriginAdapter();
}
