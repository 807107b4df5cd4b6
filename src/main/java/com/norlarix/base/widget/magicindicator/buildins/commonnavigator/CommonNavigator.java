/*
 * Lays out tab titles in a LinearLayout stacked over an indicator container, both inside a
 * HorizontalScrollView. setAdapter builds the titles and the indicator from the adapter and hands
 * the indicator the shared titleViews list. onPageScrolled then drives the indicator, the leaving
 * and entering titles and, outside adjust mode, the scroll offset. onPageSelected fixes each
 * title's final state and notifies the listener. Title views must implement IPagerTitleView, since
 * every callback casts them to it.
 */
package com.norlarix.base.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from the adapter with an indicator under them. In adjust mode the titles
 * share the width equally; otherwise they keep their own widths and the row scrolls to keep the
 * selected title in the middle.
 */
public class CommonNavigator extends FrameLayout {

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    /**
     * Holds the titles in tab order and is the same list object given to the indicator, so
     * setAdapter clears and refills it instead of replacing it.
     */
    private final List<View> titleViews = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private OnTabSelectListener onTabSelectListener;
    /**
     * Read only in setAdapter and onPageScrolled. Changing it after setAdapter keeps the existing
     * layout params until the adapter is set again.
     */
    private boolean adjustMode;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        // The indicator container is added first so that it is drawn beneath the titles.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /** Builds the titles and the indicator from the adapter; the first tab starts selected. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Old titles, the old indicator and the list entries are dropped before anything is built,
        // so passing null just empties the navigator.
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titleViews.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.createTitleView(getContext(), i);
            // Adjust mode gives every title width 0 and weight 1, so four tabs in a 400 px row get
            // 100 px each; otherwise each title keeps its own width.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
            titleViews.add(title);
            if (i == 0) {
                ((IPagerTitleView) title).onSelected(i, count);
            } else {
                ((IPagerTitleView) title).onDeselected(i, count);
            }
        }
        indicator = adapter.createIndicator(getContext());
        // An indicator that is not a View is still stored and still gets onPageScrolled, but it is
        // not shown and never receives the title list.
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            indicator.onPositionDataProvide(titleViews);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        // Out-of-range positions are ignored, including any event before setAdapter or after an
        // adapter with no tabs.
        if (position < 0 || position >= count) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        ((IPagerTitleView) titleViews.get(position)).onLeave(position, count, positionOffset);
        if (position + 1 < count) {
            ((IPagerTitleView) titleViews.get(position + 1)).onEnter(position + 1, count, positionOffset);
        }
        if (!adjustMode) {
            View current = titleViews.get(position);
            View next = titleViews.get(Math.min(position + 1, count - 1));
            // The target centre moves linearly from the current title's centre to the next one's.
            // Example: centres 50 and 200 at offset 0.5 give 125; with a 300 px wide scroll view
            // that asks for scrollTo(-25), which HorizontalScrollView clamps to 0. At the last
            // tab, next is current, so the centre stays put.
            float center = current.getLeft() + current.getWidth() / 2f
                    + (next.getLeft() + next.getWidth() / 2f - current.getLeft() - current.getWidth() / 2f) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }

    public void onPageSelected(int index) {
        int count = titleViews.size();
        // Every title is reset, not only the old and new ones, so states stay consistent even
        // after pages are skipped. An index outside the tabs deselects all of them but still
        // reaches the listener.
        for (int i = 0; i < count; i++) {
            if (i == index) {
                ((IPagerTitleView) titleViews.get(i)).onSelected(i, count);
            } else {
                ((IPagerTitleView) titleViews.get(i)).onDeselected(i, count);
            }
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(index);
        }
    }
}
