/*
 * Extends RecyclerView with an optional header row, an optional footer row and a trailing
 * load-more row, and reports taps and long presses in positions of the caller's own adapter.
 * setAdapter wraps any adapter that is not already a LoadMoreAdapter in WrapperAdapter, which
 * appends those rows and forwards the inner adapter's change events shifted past the header. The
 * hasMore and hasMoreEnabled flags are kept on the view and pushed into whichever adapter is
 * current, so they can be set before or after setAdapter. headerView and footerView are read on
 * every count and position lookup, so changing them after the adapter is set shifts rows without
 * any change notice.
 */
package com.norlarix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.widget.adapter.OriginAdapterProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.norlarix.base.R;

public class SuperRecyclerView extends RecyclerView {

  /**
   * Placed at the top of the int range, away from the usual small view types; any inner view type
   * equal to one of these would be routed to the extra row.
   */
  private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE;
  private static final int TYPE_HEADER = Integer.MAX_VALUE - 1;
  private static final int TYPE_FOOTER = Integer.MAX_VALUE - 2;

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
  }

  public interface OnLoadMoreListener {
    void onLoadMore(SuperRecyclerView recyclerView);
  }

  public interface LoadMoreAdapter {
    void setHasMore2(boolean hasMore);
    void setHasMoreEnabled(boolean enable);
  }

  public GestureDetector gestureDetector;
  public OnItemClickListener itemClickListener;
  public OnLoadMoreListener loadMoreListener;
  public LoadMoreAdapter loadMoreAdapter;
  public View headerView;
  public View footerView;
  /**
   * Text shown in the load-more row once no more items remain; null hides that text.
   */
  public String footerText = "已全部加载完";
  public boolean hasMore;
  public boolean hasMoreEnabled;
  public boolean onePageShowFoot;

  public SuperRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initGestureDetector();
  }

  public SuperRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initGestureDetector();
  }

  public final void initGestureDetector() {
    gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onSingleTapUp(MotionEvent e) {
        View childView = findChildViewUnder(e.getX(), e.getY());
        if (childView == null || itemClickListener == null) return false;
        int position = getChildAdapterPosition(childView);
        // The last row is always the load-more row, with the footer row before it when set, so
        // taps on them are ignored.
        if (position >= getLayoutManager().getItemCount() - (footerView == null ? 1 : 2)) return false;
        // With a header, adapter position 0 is the header itself and is consumed without a
        // callback; other positions are shifted down by one, so adapter position 3 reports item 2.
        if (headerView == null) {
          itemClickListener.onItemClick(childView, position);
        } else {
          if (position == 0) return true;
          itemClickListener.onItemClick(childView, position - 1);
        }
        return true;
      }

      // Applies the same row filtering and header shift as a tap, but has no result to return.
      @Override public void onLongPress(MotionEvent e) {
        View childView = findChildViewUnder(e.getX(), e.getY());
        if (childView == null || itemClickListener == null) return;
        int position = getChildAdapterPosition(childView);
        if (position >= getLayoutManager().getItemCount() - (footerView == null ? 1 : 2)) return;
        if (headerView == null) {
          itemClickListener.onItemLongClick(childView, position);
        } else {
          if (position == 0) return;
          itemClickListener.onItemLongClick(childView, position - 1);
        }
      }
    });
  }

  /**
   * Returns the caller's adapter when the installed one is a wrapper, otherwise the installed
   * adapter itself.
   */
  public RecyclerView.Adapter getOriginAdapter() {
    RecyclerView.Adapter adapter = super.getAdapter();
    if (adapter instanceof OriginAdapterProvider) {
      adapter = ((OriginAdapterProvider) adapter).getOriginAdapter();
    }
    return adapter;
  }

  /**
   * RecyclerView handles the event first so scrolling keeps working; the detector still sees every
   * event, and the event counts as consumed if either handled it.
   */
  @Override public boolean onTouchEvent(MotionEvent e) {
    boolean result = super.onTouchEvent(e);
    return gestureDetector.onTouchEvent(e) || result;
  }

  @Override public void setAdapter(RecyclerView.Adapter adapter) {
    // A replaced wrapper stops listening to the adapter it wrapped.
    if (loadMoreAdapter instanceof WrapperAdapter) {
      ((WrapperAdapter) loadMoreAdapter).wrappedAdapter.unregisterAdapterDataObserver(((WrapperAdapter) loadMoreAdapter).observer);
      loadMoreAdapter = null;
    }
    // Clearing leaves loadMoreAdapter null, so later flag setters only store their value.
    if (adapter == null) {
      super.setAdapter(null);
      return;
    }
    // An adapter that already implements LoadMoreAdapter is installed as is and must supply its
    // own extra rows.
    if (!(adapter instanceof LoadMoreAdapter)) {
      loadMoreAdapter = new WrapperAdapter(adapter);
    } else {
      loadMoreAdapter = (LoadMoreAdapter) adapter;
      super.setAdapter(adapter);
    }
    // Pushes flags that may have been set before any adapter existed.
    loadMoreAdapter.setHasMore2(hasMore);
    loadMoreAdapter.setHasMoreEnabled(hasMoreEnabled);
    super.setAdapter((RecyclerView.Adapter) loadMoreAdapter);
  }

  public void setFooterText(String footerText) {
    this.footerText = footerText;
  }

  public void setFooterView(View footerView) {
    this.footerView = footerView;
  }

  /**
   * Always stored on the view; the current adapter, if any, rebinds its last row with the new
   * value.
   */
  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
    if (loadMoreAdapter != null) {
      loadMoreAdapter.setHasMore2(hasMore);
    }
  }

  public void setHasMoreEnable(boolean hasMoreEnable) {
    this.hasMoreEnabled = hasMoreEnable;
    if (loadMoreAdapter != null) {
      loadMoreAdapter.setHasMoreEnabled(hasMoreEnable);
    }
  }

  public void setHeaderView(View headerView) {
    this.headerView = headerView;
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  public void setOnePageShowFoot(boolean onePageShowFoot) {
    this.onePageShowFoot = onePageShowFoot;
  }

  /**
   * Row layout is optional header, inner items, optional footer, then load-more; 5 inner items
   * with both header and footer give a count of 8: header at 0, items at 1 to 5, footer at 6,
   * load-more at 7.
   */
  public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
      implements LoadMoreAdapter, OriginAdapterProvider {

    public RecyclerView.Adapter wrappedAdapter;
    public AdapterDataObserver observer;
    public boolean hasMore;
    public boolean hasMoreEnabled;

    public WrapperAdapter(RecyclerView.Adapter adapter) {
      wrappedAdapter = adapter;
      // Keeps this adapter's rows in step with the inner adapter, adding one to each position when
      // a header occupies row 0.
      adapter.registerAdapterDataObserver(observer = new AdapterDataObserver() {
        @Override public void onChanged() {
          notifyDataSetChanged();
        }

        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
          if (headerView != null) positionStart += 1;
          notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
          if (headerView != null) positionStart += 1;
          notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
          if (headerView != null) positionStart += 1;
          notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
          int offset = headerView != null ? 1 : 0;
          notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
      });
    }

    /**
     * Inverse of the header shift: with a header, adapter position 1 maps to inner position 0.
     */
    public final int getWrappedPosition(int position) {
      return headerView == null ? position : position - 1;
    }

    /**
     * The load-more row is always last, so refreshing getItemCount() - 1 rebinds it with the new
     * flag.
     */
    @Override public void setHasMore2(boolean hasMore) {
      this.hasMore = hasMore;
      notifyItemChanged(getItemCount() - 1);
    }

    @Override public Adapter getOriginAdapter() {
      return wrappedAdapter;
    }

    @Override public void setHasMoreEnabled(boolean hasMoreEnabled) {
      this.hasMoreEnabled = hasMoreEnabled;
      notifyItemChanged(getItemCount() - 1);
    }

    @Override public int getItemCount() {
      return wrappedAdapter.getItemCount() + 1 + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
    }

    /**
     * Order matters: header first, then footer at count - 2, then the last row; in the 8-row
     * example, 0 is header, 6 footer, 7 load-more. Without a footer, count - 2 is the last inner
     * item, so that check is skipped.
     */
    @Override public int getItemViewType(int position) {
      if (headerView != null && position == 0) {
        return TYPE_HEADER;
      }

      if (footerView != null && position == getItemCount() - 2) {
        return TYPE_FOOTER;
      }

      if (position >= getItemCount() - 1) {
        return TYPE_LOAD_MORE;
      }
      return wrappedAdapter.getItemViewType(getWrappedPosition(position));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      if (holder instanceof LoadMoreViewHolder) {
        LoadMoreViewHolder mh = (LoadMoreViewHolder) holder;
        // A disabled row stays in the layout, invisible, so the item count and all positions stay
        // the same.
        if (!hasMoreEnabled) {
          mh.itemView.setVisibility(INVISIBLE);
          VdsAgent.onSetViewVisibility(mh.itemView, INVISIBLE);
          return;
        }
        mh.itemView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mh.itemView, VISIBLE);
        // True when the list can still scroll toward its top, that is, it is not showing its first
        // rows.
        boolean canScroll = ViewCompat.canScrollVertically(SuperRecyclerView.this, -1);

        if (footerText == null) {
          mh.textView.setVisibility(GONE);
          VdsAgent.onSetViewVisibility(mh.textView, GONE);
        } else {
          mh.textView.setText(footerText);
          mh.textView.setVisibility(hasMore ? GONE : VISIBLE);
          VdsAgent.onSetViewVisibility(mh.textView, hasMore ? GONE : VISIBLE);
          // Overrides the pair above: the end text shows only when hasMore is false and the list
          // is not at its top, so a list that fits on one screen hides it.
          mh.textView.setVisibility(hasMore || !canScroll ? GONE : VISIBLE);
          VdsAgent.onSetViewVisibility(mh.textView, hasMore || !canScroll ? GONE : VISIBLE);
        }

        // The spinner is shown exactly while more items are expected.
        mh.progressBar.setVisibility(hasMore ? VISIBLE : GONE);
        VdsAgent.onSetViewVisibility(mh.progressBar, hasMore ? VISIBLE : GONE);

        // Forces the text visible regardless of scrolling, hasMore or a null footerText.
        if (onePageShowFoot) {
          mh.textView.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(mh.textView, View.VISIBLE);
        }
        // Fires on every bind of this row while hasMore is true, so the listener can be called
        // again until the caller clears hasMore.
        if (hasMore && loadMoreListener != null) {
          loadMoreListener.onLoadMore(SuperRecyclerView.this);
        }
      } else if (holder instanceof HeaderViewHolder) {
        return;
      } else if (holder instanceof FooterViewHolder) {
        return;
      } else {
        // Inner rows are bound with the header shift removed.
        wrappedAdapter.onBindViewHolder(holder, getWrappedPosition(position));
      }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      if (viewType == TYPE_LOAD_MORE) {
        // Only the load-more row is inflated here; header and footer holders wrap the single views
        // set on the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_loading, parent, false);
        return new LoadMoreViewHolder(itemView);
      } else if (viewType == TYPE_HEADER) {
        return new HeaderViewHolder(headerView);
      } else if (viewType == TYPE_FOOTER) {
        return new FooterViewHolder(footerView);
      } else {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
      }
    }

    /**
     * Holds the spinner and text looked up by id in the inflated load-more layout.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

      public View progressBar;
      public TextView textView;

      public LoadMoreViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
        textView = (TextView) itemView.findViewById(R.id.textView);
        itemView.findViewById(R.id.layout);
      }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
      public HeaderViewHolder(View itemView) {
        super(itemView);
      }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
      public FooterViewHolder(View itemView) {
        super(itemView);
      }
    }
  }
}
