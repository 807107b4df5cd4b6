/*
 * CommonNavigator.setAdapter calls getCount, then createTitleView for each index from 0, then
 * createIndicator once.
 */
package com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies CommonNavigator with its tab count, one title view per tab and the indicator. */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The result must also be a View, or CommonNavigator's cast fails.
     */
    public abstract IPagerTitleView createTitleView(Context context, int index);

    public abstract IPagerIndicator createIndicator(Context context);
}
