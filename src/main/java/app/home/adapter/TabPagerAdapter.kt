/*
 * Supplies one goods fragment per Tab to a ViewPager. Each fragment is built through ARouter's
 * "/goods/fragment" route with the stored latitude, longitude and cityId plus the tab's own
 * fields. Page titles come from tabName. Returning POSITION_NONE from getItemPosition makes the
 * pager treat every existing page as changed on notifyDataSetChanged.
 */
package app.home.adapter

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.norlarix.xfk.model.Tab
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter internal constructor(
    fm: FragmentManager,
    var tabs: List<Tab>,
    var latitude: String?,
    var longitude: String?,
    var cityId: String?
) : FragmentPagerAdapter(fm) {
    var fragments = ArrayList<Fragment>()
    override fun getCount(): Int {
        return tabs.size
    }

    /**
     * The pager calls this only when the FragmentManager does not already hold a fragment for this
     * position.
     */
    override fun getItem(position: Int): Fragment {
        val tab: Tab = tabs[position]
        return ARouter.getInstance().build("/goods/fragment").withString("latitude", latitude).
        withString("longitude", longitude).withString("cityId", cityId).withString("mpUrl", tab.mpUrl)
            .withString("tabName", tab.tabName).withString("tabOrder", tab.tabOrder)
            .withString("goodsType",tab.goodsType)
            .navigation() as Fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].tabName
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
