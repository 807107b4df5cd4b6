/*
 * Wraps a ViewPager2 so a BaseDataAdapter's items loop, with an optional CircleIndicator and timed
 * auto-advance. When the pager settles on a copy row, onPageScrollStateChanged jumps to the
 * matching real row, and onPageSelected maps pager positions to real ones for the indicator.
 * Auto-play runs only between startPlay and stopPlay, so the owner must call startPlay itself.
 */
package com.norlarix.base.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.norlarix.base.widget.banner.indicator.CircleIndicator;
import com.norlarix.base.widget.banner.listener.OnBannerItemClickListener;

import app.adapter.BaseDataAdapter;

/**
 * A looping pager of BaseDataAdapter rows: the adapter puts a copy of the last item before the
 * first and of the first after the last, so pager position 1 is the first item. With autoPlay on,
 * startPlay moves to the next row every interval ms.
 */
public class Banner extends FrameLayout {
    private final ViewPager2 viewPager;
    private BaseDataAdapter adapter;
    private CircleIndicator indicator;
    private OnBannerItemClickListener onItemClickListener;
    private long interval = 3000;
    private boolean autoPlay = true;

    /**
     * Advances one row and posts itself again; once autoPlay is off or there are fewer than two
     * items, it stops by not posting again.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && adapter != null && adapter.getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, interval);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && adapter != null) {
                    indicator.setCurrent(adapter.getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On a copy row the pager jumps, unanimated, to the item it copies.
                if (state == ViewPager2.SCROLL_STATE_IDLE && adapter != null && adapter.getRealCount() > 1) {
                    // With 3 real items the pager holds 5 rows: settling on row 0 jumps to row 3,
                    // the real last item, and settling on row 4 jumps to row 1.
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(adapter.getRealCount(), false);
                    } else if (current == adapter.getItemCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setAdapter(BaseDataAdapter adapter) {
        this.adapter = adapter;
        // The current listener, null included, is handed to the adapter, so setOnItemClickListener
        // may be called before or after this.
        adapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setCount(adapter.getRealCount());
        }
    }

    /** With attachToBanner the dots sit at the bottom centre of the banner. */
    public void setIndicator(CircleIndicator indicator, boolean attachToBanner) {
        // An old indicator is removed only if it was added to this banner.
        if (this.indicator != null && this.indicator.getParent() == this) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        if (attachToBanner) {
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        if (adapter != null) {
            indicator.setCount(adapter.getRealCount());
            // Brings a replaced indicator in line with the pager at once instead of waiting for
            // the next page change.
            indicator.setCurrent(adapter.getRealPosition(viewPager.getCurrentItem()));
        }
    }

    public void setOnItemClickListener(OnBannerItemClickListener listener) {
        this.onItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setInterval(long interval) {
        // Read each time playTask is posted, so a change applies from the next step.
        this.interval = interval;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning it on does not start playing; startPlay must be called.
        if (!autoPlay) {
            stopPlay();
        }
    }

    /** The pager position, copies included. */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }

    public void startPlay() {
        // Removed first so repeated startPlay calls never stack two timers.
        removeCallbacks(playTask);
        if (autoPlay) {
            postDelayed(playTask, interval);
        }
    }

    public void stopPlay() {
        removeCallbacks(playTask);
    }
}
