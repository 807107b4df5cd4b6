/*
 * Callers query each method by position, from 0 to getCount() - 1; the badge count is asked for
 * separately from the badge itself.
 */
package app.widget.tab;

import com.norlarix.xfk.widget.verticalTab.TabView;

/**
 * Supplies the tabs of a VerticalTabLayout: their count and, per position, icon, title, badge and
 * indicator (null where a tab has none).
 */
public interface TabAdapter {
    int getCount();

    int getBadgeCount(int position);

    TabView.TabIcon getIcon(int position);

    TabView.TabTitle getTitle(int position);

    TabView.TabBadge getBadge(int position);

    TabView.TabIndicator getIndicator(int position);
}
