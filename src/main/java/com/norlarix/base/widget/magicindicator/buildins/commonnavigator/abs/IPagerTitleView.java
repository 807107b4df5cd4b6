/*
 * CommonNavigator calls onSelected and onDeselected to set final states, and calls onLeave and
 * onEnter with the same scroll offset on the current and next tab during a drag.
 */
package com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs;

/** A tab title View. The percents run from 0 to 1 while the pager scrolls between two tabs. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent);

    void onLeave(int index, int totalCount, float leavePercent);
}
