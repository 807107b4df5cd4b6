/*
 * CommonNavigator places the indicator under its titles. If it is a View, it is passed the title
 * list once per setAdapter; it then receives every scroll event.
 */
package com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** The mark under the selected tab, a View placed under the title row. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The title views, in tab order, whose bounds the indicator follows. */
    void onPositionDataProvide(List<View> titleViews);
}
