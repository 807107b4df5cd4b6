/*
 * Drives Home, tab 0 of Main, from app launch against the shop's test server, with a returning
 * user who has agreed to the protocol. started launches through Splash, firing its timer with a
 * TestScheduler, and returns the HomeFragment; home also waits for the first goods page and the
 * king-kong grid. Because the server answers on other threads, checks use await, which drains the
 * main looper and retries for up to fifteen seconds, treating a check that throws as not yet true.
 * A listener collects analytics events for tracked, and opened reads the url extra of the next
 * started intent.
 */
package com.norlarix.xfk.ui.home

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.config.ConfigLocator
import app.config.Preferences
import app.core.LocationStore
import app.event.RxBus
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import app.test.Shop
import app.ui.popup.BecomeCommanderDialog
import app.ui.popup.ContactServiceDialog
import app.ui.popup.RetailRulesDialog
import com.norlarix.xfk.KefuActivity
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.R
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.base.widget.SuperRecyclerView
import com.norlarix.xfk.model.CategoryTabDetail
import com.norlarix.xfk.model.CityInfo
import com.norlarix.xfk.model.GoodsItem
import com.norlarix.xfk.model.LoginOrLogoutEvent
import com.norlarix.xfk.model.SwitchHomeChildViewPagerEvent
import com.norlarix.xfk.ui.home.fragment.GoodsFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Collections

/** Home (tab 0 of Main), reached from the start, against the shop's server replacement. */
@RunWith(PhoneRunner::class)
class HomeTest {
    /**
     * Synchronized because the analytics listener may add events from another thread.
     */
    private val events = Collections.synchronizedList(ArrayList<JSONObject>())
    private val h5 get() = ConfigLocator.getConfig().h5BaseUrl
    /**
     * Code and id differ here, 110000 against 110100; the assertions compare by id.
     */
    private val beijing = CityInfo(cityName = "北京", code = "110000", id = "110100")

    @Before
    fun returningUser() {
        Preferences.putBoolean("agree_protocol_detail", true)
        Preferences.putBoolean("show_guide", false)
        Preferences.putBoolean("first_launch", false)
        // ARouter keeps the first test's application for navigation() without a context.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication())
        // Only trackEvent records anything; the other callbacks are required by the interface and
        // do nothing.
        SensorsDataAPI.sharedInstance().addEventListener(object : SAEventListener {
            override fun trackEvent(event: JSONObject) { events.add(event) }
            override fun login() {}
            override fun logout() {}
            override fun identify() {}
            override fun resetAnonymousId() {}
        })
    }

    /** Runs the main looper until the check holds (the server answers on other threads). */
    private fun await(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // runCatching turns an exception, such as a missing view or an empty list, into false,
            // so the wait retries instead of failing at once.
            if (runCatching(check).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what; screen: " + Screens.texts())
            Thread.sleep(20)
        }
    }

    /** From the start: Splash, then Main showing Home, loaded with its first goods page. */
    private fun home(): HomeFragment = started().also { home ->
        await("home loaded") { feed(home).data.isNotEmpty() && grid(home).childCount > 0 }
    }

    /** From the start: Splash, then Main showing Home, before Home has loaded. */
    private fun started(): HomeFragment {
        val timer = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        Screens.launch()
        timer.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        RxJavaPlugins.setComputationSchedulerHandler(null)
        // The intent Splash started is built into the Main activity.
        val main = Screens.start(Screens.nextStarted()!!) as MainActivity
        return main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    private fun login(token: String, newUser: Int = 0) =
        SessionManager.getInstance().login(UserInfo(xfkToken = token, isNewUser = newUser))

    private fun feed(home: HomeFragment): GoodsFragment {
        val pager = home.requireView().findViewById<ViewPager>(R.id.vp_recommend)
        // tabOrder is a 1-based string, so pager item 0 matches the GoodsFragment whose tabOrder
        // is "1".
        return home.childFragmentManager.fragments.filterIsInstance<GoodsFragment>()
            .first { it.tabOrder == (pager.currentItem + 1).toString() }
    }

    /**
     * Lists this view and every descendant of the given type, depth first, with the view itself
     * first.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * The first RecyclerView inside the tl_kingkong container is taken as the grid.
     */
    private fun grid(home: HomeFragment) = home.requireView().findViewById<View>(R.id.tl_kingkong).all(RecyclerView::class.java)[0]

    /**
     * Only shown children count, so the names read are those on screen.
     */
    private fun items(grid: RecyclerView) = (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.isShown }

    /** The king-kong grid's names, as its item views show them page by page. */
    private fun names(home: HomeFragment): List<String> {
        val grid = grid(home)
        val names = LinkedHashSet<String>()
        // The grid scrolls sideways one width per pass, so three passes read up to three pages.
        // The LinkedHashSet keeps first-seen order and drops names met twice.
        repeat(3) {
            items(grid).mapTo(names) { it.findViewById<TextView>(R.id.tv_name).text.toString() }
            grid.scrollBy(grid.width, 0)
        }
        // Scrolls back by the current offset to page 0, so later taps find the first page.
        grid.scrollBy(-grid.computeHorizontalScrollOffset(), 0)
        return names.toList()
    }

    private fun pager2(home: HomeFragment, id: Int) = home.requireView().findViewById<View>(id).all(ViewPager2::class.java)[0]

    private fun page(pager: ViewPager2): View {
        val list = pager.getChildAt(0) as RecyclerView
        // ViewPager2's first child is its internal RecyclerView, and the current page is the
        // holder at currentItem; the !! fails if that page is not bound.
        return list.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    /** Location granted, with a GPS fix in Shanghai. */
    private fun inShanghai() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // The fix is stamped with the current time, so it is fresh.
            latitude = 31.22; longitude = 121.48; time = System.currentTimeMillis()
        })
    }

    private fun opened(): String? = Screens.nextStarted()?.getStringExtra("url")

    /**
     * Takes the first event with the given name. The result is null if no such event or properties
     * object exists, and "" if only the key is missing.
     */
    private fun tracked(name: String, key: String) = events.firstOrNull { it.optString("event") == name }?.optJSONObject("properties")?.optString(key)

    @Test
    fun homeLoadsItsSectionsAndReloadsThemOnPullToRefresh() {
        val home = home()
        val view = home.requireView()
        // Beijing's grid has nine entries across its pages.
        assertEquals(listOf("美食", "休闲娱乐", "丽人", "生活服务", "酒店", "附近好店", "限时秒杀", "领券中心", "邀请有礼"), names(home))
        val top = pager2(home, R.id.banner_view_pager)
        assertEquals(4, top.adapter!!.itemCount)
        assertNotNull(page(top).findViewById<android.widget.ImageView>(R.id.image).drawable)
        assertEquals(R.drawable.head_vertical_banner_hot, shadowOf(view.findViewById<android.widget.ImageView>(R.id.iv_head_vertical_banner_home).drawable).createdFromResId)
        assertTrue(pager2(home, R.id.banner_vertical_home).adapter!!.itemCount > 2)
        assertTrue(Screens.texts().containsAll(listOf("为你推荐", "同城生活", "新品上架", "到店服务")))
        assertEquals(4, view.findViewById<ViewPager>(R.id.vp_recommend).adapter!!.count)
        // The first feed page holds 20 goods.
        assertEquals(20, feed(home).data.size)

        LocationStore.saveCityInfo(CityInfo(cityName = "上海", code = "310000", id = "310100"))
        (home.refreshLayout.refreshView as SmartRefreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Shanghai's grid has eight entries and lacks 邀请有礼.
        await("Shanghai's grid") { "邀请有礼" !in names(home) && names(home).size == 8 }
    }

    @Test
    fun tapsOpenTheirPages() {
        // newUser = 1 makes the vertical banner switch to the 新人专享 image checked below.
        login("tk-new-1001", newUser = 1)
        val home = home()
        val view = home.requireView()
        view.findViewById<View>(R.id.tv_search).performClick()
        assertEquals("$h5/searchList", opened())
        view.findViewById<View>(R.id.tv_location).performClick()
        assertEquals("$h5/cityIndex", opened())

        val grid = grid(home)
        // 附近好店 sits on the grid's second page, one width over.
        grid.scrollBy(grid.width, 0)
        items(grid).first { it.findViewById<TextView>(R.id.tv_name).text == "附近好店" }.performClick()
        // In this test the latitude, longitude and cityId parameters all come out empty.
        assertEquals("$h5/nearShops?from=kingkong&latitude=&longitude=&cityId=&type=2", opened())
        await("king-kong click tracked") { tracked("xfk_kingClick", "kingName") == "附近好店" }

        page(pager2(home, R.id.banner_view_pager)).performClick()
        assertEquals("$h5/goodsDetail?id=101&shopId=1", opened())

        // A new user's vertical banner is 新人专享: its items open their goods.
        await("新人专享") { shadowOf(view.findViewById<android.widget.ImageView>(R.id.iv_head_vertical_banner_home).drawable).createdFromResId == R.drawable.head_vertical_banner_new }
        page(pager2(home, R.id.banner_vertical_home)).performClick()
        assertTrue(opened()!!.matches(Regex("${Regex.escape(h5)}/goodsDetail\\?id=\\d+&shopId=\\d+")))
    }

    @Test
    fun theFeedPagesUntilTheServerHasNoMoreAndItsRowsOpenTheirGoods() {
        login("tk-new-1001", newUser = 1)
        val feed = feed(home())
        for (size in listOf(40, 46)) {
            // Each load-more appends one page: 20, then 40, then 46. The third call finds no more,
            // so the size stays 46.
            feed.onLoadMore(feed.recyclerView)
            await("$size goods") { feed.data.size == size }
        }
        feed.onLoadMore(feed.recyclerView)
        await("no more") { !feed.hasMore() }
        assertEquals(46, feed.data.size)

        val list = feed.recyclerView
        // The first sold-out good in the feed is the one checked.
        val soldOut = feed.data.indexOfFirst { (it as GoodsItem).isSaleOut == "1" }
        list.scrollToPosition(soldOut)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(soldOut)!!.itemView
        val item = feed.data[soldOut] as GoodsItem
        assertTrue(row.findViewById<View>(R.id.tv_soldout).isShown)
        assertEquals(item.name, row.findViewById<TextView>(R.id.tv_title).text.toString())
        // The hot icon is shown exactly when the good is marked hot or new.
        assertEquals(item.isHotCakes == "1" || item.isNewGoods == "1", row.findViewById<View>(R.id.iv_hot).isShown)
        assertFalse(row.findViewById<View>(R.id.tv_distance).isShown)
        row.performClick()
        assertEquals("$h5/goodsDetail?__wkxfk_nav_hidden=1&id=${item.goodsId}&shopId=${item.shopId}", opened())

        // The last adapter position is the footer, whose image opens businessLicense.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        list.all(View::class.java).first { it.id == R.id.image }.performClick()
        assertEquals("$h5/businessLicense", opened())

        // Taps and long presses report goods rows by their place in the list, and the footer row not at all.
        val reported = ArrayList<String>()
        list.setOnItemClickListener(object : SuperRecyclerView.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) { reported.add("tap $position") }
            override fun onItemLongClick(view: View, position: Int) { reported.add("hold $position") }
        })
        // Position 45 is the last good and 46 is the footer. Each is tapped and then held, and a
        // hold idles the looper for a second so the long-press timeout passes before ACTION_UP.
        for (position in listOf(45, 46)) for (hold in listOf(false, true)) {
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            val time = SystemClock.uptimeMillis()
            list.gestureDetector.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.left + 5f, row.top + 5f, 0))
            if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            list.gestureDetector.onTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.left + 5f, row.top + 5f, 0))
        }
        // Only the goods row is reported, once for the tap and once for the hold; the footer
        // reports nothing.
        assertEquals(listOf("tap 45", "hold 45"), reported)

        // The list hears the feed's moves, and a wrapper that was replaced hears nothing more.
        val heard = ArrayList<String>()
        val old = list.adapter!!
        // Setting originAdapter again replaces the wrapper list.adapter held, so old is the
        // replaced wrapper.
        list.adapter = list.originAdapter
        old.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { heard.add("old") }
        })
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { heard.add("moved $fromPosition $toPosition") }
        })
        // The new wrapper passes the move on as onItemRangeMoved(0, 3). The replaced one hears
        // nothing, not even notifyDataSetChanged.
        list.originAdapter.notifyItemMoved(0, 3)
        list.originAdapter.notifyDataSetChanged()
        assertEquals(listOf("moved 0 3"), heard)
    }

    @Test
    fun aFirstFixWithNoCityStoredStoresThatCityAndLoadsItsHotGoods() {
        inShanghai()
        val home = home()
        await("Shanghai stored") { LocationStore.cityInfo?.id == "310100" }
        // Reads the vertical banner adapter's datas field by reflection.
        val hot = { ReflectionHelpers.getField<List<CategoryTabDetail>>(pager2(home, R.id.banner_vertical_home).adapter, "datas") }
        // Every hot good must have an address starting with 上海.
        await("Shanghai's hot goods") { hot().isNotEmpty() && hot().all { it.address.startsWith("上海") } }
    }

    @Test
    fun aCityWithoutGoodsShowsTheEmptyViewWhoseButtonGoesBackToTheFirstTab() {
        LocationStore.saveCityInfo(CityInfo(cityName = "哈尔滨市", code = "230100", id = "230100"))
        val home = started()
        val pager = home.requireView().findViewById<ViewPager>(R.id.vp_recommend)
        // This city's feed has three tabs instead of four.
        await("tabs") { pager.adapter?.count == 3 }
        pager.currentItem = 1
        // Feed tab 1 has no goods, so its empty view and button show.
        await("empty feed") { feed(home).requireView().findViewById<View>(R.id.button).isShown }
        feed(home).requireView().findViewById<View>(R.id.button).performClick()
        await("first tab") { pager.currentItem == 0 }
    }

    @Test
    fun aFeedPageThatFailsShowsTheErrorViewWhichRetries() {
        val home = home()
        val pager = home.requireView().findViewById<ViewPager>(R.id.vp_recommend)
        Shop.stopped {
            // With the server stopped, switching to feed tab 3 fails to load, and its content view
            // shows the error.
            pager.currentItem = 3
            await("error view") { feed(home).requireView().findViewById<View>(R.id.content).isShown }
        }
        // Tapping it retries, now that the shop's server is back.
        feed(home).requireView().findViewById<View>(R.id.content).performClick()
        await("retried") { feed(home).data.isNotEmpty() && !feed(home).requireView().findViewById<View>(R.id.content).isShown }
    }

    @Test
    fun aFixInAnotherCityOffersTheSwitchWhichStoresItAndReloadsHome() {
        LocationStore.saveCityInfo(beijing)
        inShanghai()
        val home = home()
        // A stored Beijing with a fix in Shanghai brings up the dialog offering the switch.
        await("switch offered") { Screens.texts().contains("切换到上海") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        await("Shanghai loaded") { "邀请有礼" !in names(home) && home.requireView().findViewById<TextView>(R.id.tv_location).text == "上海" }
        assertEquals("310100", LocationStore.cityInfo!!.id)
    }

    @Test
    fun withLocationOffHomeStillLoadsItsFeedTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        manager.allProviders.forEach { shadowOf(manager).setProviderEnabled(it, false) }
        val home = home()
        assertEquals(4, home.requireView().findViewById<ViewPager>(R.id.vp_recommend).adapter!!.count)
    }

    @Test
    fun withTheServerDownAUserGetsTheirOwnKeptPopupsAndNoneOfTheFormerUsers() {
        // Each call logs in with the token and starts a new Main.
        val main = { token: String -> login(token); Screens.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) }
        main("tk-lead-1003")
        await("B's popup") { ShadowDialog.getShownDialogs().any { it is BecomeCommanderDialog } }
        main("tk-old-1002")
        await("A's popups") { ShadowDialog.getShownDialogs().any { it is RetailRulesDialog } }
        // Forgets the dialogs shown so far, so the checks below see only the third start.
        ShadowDialog.reset()
        Shop.stopped {
            // Even with the server down, tk-lead-1003 gets its kept BecomeCommanderDialog back,
            // and tk-old-1002's RetailRulesDialog must not appear.
            main("tk-lead-1003")
            await("B's kept popup") { ShadowDialog.getShownDialogs().any { it is BecomeCommanderDialog } }
        }
        assertFalse(ShadowDialog.getShownDialogs().any { it is RetailRulesDialog })
    }

    @Test
    fun theKefuButtonSendsGuestsToLoginAndAsksTheServerForUsers() {
        var view = home().requireView()
        view.findViewById<View>(R.id.kefu).performClick()
        // For a guest, the kefu button opens the Hippy login page.
        val login = Screens.nextStarted()!!
        assertEquals(HippyEventActivity::class.java.name, login.component!!.className)
        assertEquals("login", login.getStringExtra("page"))

        login("tk-new-1001")
        view.findViewById<View>(R.id.kefu).performClick()
        // tk-new-1001 gets the contact dialog, while tk-old-1002 is sent to KefuActivity.
        await("contact dialog") { ShadowDialog.getShownDialogs().any { it is ContactServiceDialog && it.isShowing } }

        login("tk-old-1002")
        view.findViewById<View>(R.id.kefu).performClick()
        val started = ArrayList<Intent>()
        // Every intent started while waiting is kept, since others may start before the kefu page.
        await("kefu page") { Screens.nextStarted()?.let { started.add(it) }; started.any { it.component?.className == KefuActivity::class.java.name } }
    }

    @Test
    fun homeKeepsHearingItsEventsAfterTheFirstLoad() {
        val home = home()
        val pager = home.requireView().findViewById<ViewPager>(R.id.vp_recommend)
        // The event selects feed tab 2 after the first load.
        RxBus.getInstance().post(SwitchHomeChildViewPagerEvent(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)

        login("tk-old-1002")
        // A login event after the first load still brings up the user's popups.
        RxBus.getInstance().post(LoginOrLogoutEvent(true))
        await("the user's popups") { ShadowDialog.getShownDialogs().any { it is RetailRulesDialog } }
    }
}
