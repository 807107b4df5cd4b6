/*
 * Drives the Category tab against the shop's test server. That server answers on other threads, so
 * every check of loaded content goes through await, which keeps running the main looper until the
 * check holds or fifteen seconds pass. Each test starts with the bus and open-screen count
 * cleared, no pending category switch, the protocol agreed and Beijing as the stored city.
 * categoryTab launches through Splash with a TestScheduler in place of RxJava's computation
 * scheduler, then selects tab 1. Helpers read the vertical tab strip, the pager, and each
 * ChildCategoryFragment's list, refresh layout and shown texts, while tracked collects analytics
 * event names.
 */
package com.norlarix.xfk.ui.category

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config.ConfigLocator
import app.config.Preferences
import app.core.ActivityTracker
import app.core.LocationStore
import app.event.RxBus
import app.hybrid.EmptyMarker
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Shop
import app.test.Screens
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.R
import com.norlarix.xfk.model.CityInfo
import com.norlarix.xfk.model.SwitchCategoryFragmentEvent
import com.norlarix.xfk.widget.verticalTab.VerticalTabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sun.net.httpserver.HttpHandler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections

/** The Category tab (Main's tab 1): its categories beside their goods pages, as a new user meets them. */
@RunWith(PhoneRunner::class)
class CategoryTest {
    /**
     * Synchronized because the analytics callback can add names from a thread other than the
     * test's.
     */
    private val tracked = Collections.synchronizedList(mutableListOf<String>())

    @Before
    fun newUserInBeijing() {
        // Clears the shared bus instance so later getInstance calls in this test do not reuse the
        // previous test's bus.
        RxBus.instance = null
        ActivityTracker.activityCount = 0
        // A pending switch left by another test would otherwise move the pager on its own.
        SwitchCategoryFragmentEvent.pending = null
        Preferences.putBoolean("agree_protocol_detail", true)
        Preferences.putBoolean("show_guide", false)
        city("110100", "北京")
        // Records every tracked event name and returns true, so tracking goes on as usual.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { name, _ -> tracked.add(name); true }
    }

    private fun city(id: String, name: String) = LocationStore.saveCityInfo(CityInfo(cityName = name, code = id, id = id))
    /**
     * Advances the looper clock 50 ms on each call rather than only running due tasks, so delayed
     * posts come due across await's repeated passes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Waits, running the main looper, until the check holds (the server answers on other threads). */
    private fun await(what: String, check: () -> Boolean) {
        // The deadline is wall-clock time. On failure, the message lists every text on screen.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (check()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what; screen: " + Screens.texts())
            // A short sleep gives the server threads time between looper passes.
            Thread.sleep(10)
        }
    }

    /** App → Splash → Main (the login page Main opens on a first launch is left unstarted), then tab 1. */
    private fun categoryTab(): Pair<MainActivity, CategoryFragment> {
        val timer = TestScheduler()
        // Splash waits on the computation scheduler. With the TestScheduler in its place,
        // triggerActions fires that wait at once, and the handler is reset right after so later Rx
        // code uses the real scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        val splash = Screens.launch()
        timer.triggerActions()
        idle()
        RxJavaPlugins.setComputationSchedulerHandler(null)
        val main = Screens.follow(splash, 1) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.nav_category
        idle()
        // Index 1 of Main's fragments is the Category tab.
        return main to main.fragments[1] as CategoryFragment
    }

    /**
     * The VerticalTabLayout's first child holds one view per tab, and each tab's first child is
     * the TextView that tabs() reads.
     */
    private val CategoryFragment.strip get() = requireView().findViewById<VerticalTabLayout>(R.id.vtl_tab_layout).getChildAt(0) as ViewGroup
    private fun CategoryFragment.tabs() = (0 until strip.childCount).map { ((strip.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() }
    private val CategoryFragment.pager get() = requireView().findViewById<ViewPager2>(R.id.vp_viewpager)
    /**
     * Pages are matched by their category_id argument. last() with a live view picks the newest
     * such fragment, so one whose view was destroyed is skipped.
     */
    private fun MainActivity.page(categoryId: Int) = supportFragmentManager.fragments
        .filterIsInstance<ChildCategoryFragment>().last { it.arguments?.getInt("category_id") == categoryId && it.view != null }
    private val ChildCategoryFragment.rows get() = requireView().findViewById<RecyclerView>(R.id.rv_category_detail)
    private val ChildCategoryFragment.refresh get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
    private fun ChildCategoryFragment.row(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Returns null for a hidden view, so assertions can tell a hidden field from an empty one.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()
    /**
     * Collects the non-blank texts of shown TextViews, depth first, and skips hidden subtrees
     * entirely.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs [block] with the shop's server stopped, and a server answering [reply] to everything in its place when given. */
    private fun withServer(reply: String?, block: () -> Unit) = Shop.stopped(reply?.let { body ->
        HttpHandler { ex ->
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            // The length is the UTF-8 byte count, not the character count; for example, 成功 is 2
            // characters but 6 bytes.
            ex.sendResponseHeaders(200, body.toByteArray().size.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
    }, block)

    @Test
    fun theTabShowsTheStoredCitysCategoriesEachWithItsPageAndReloadsOnACityChange() {
        val (main, category) = categoryTab()
        // Beijing has six top categories, each with its own pager page.
        await("categories") { category.tabs() == listOf("推荐", "美食", "休闲娱乐", "丽人", "生活服务", "酒店") }
        await("recommended goods") { main.page(0).rows.adapter!!.itemCount > 0 && "双人火锅套餐" in texts(main.page(0).rows) }

        // Tapping the second tab moves the pager to item 1 and reports xfk_CatClick with
        // firstCat_Id "1" and firstCat_position as the Int 1.
        category.strip.getChildAt(1).performClick()
        assertEquals(1, category.pager.currentItem)
        AbstractGrowingIO.getInstance().run {
            assertEquals("xfk_CatClick", lastEventName)
            assertEquals(listOf("1", "美食", 1), listOf(lastEventData["firstCat_Id"], lastEventData["firstCat_name"], lastEventData["firstCat_position"]))
        }
        await("美食 goods") { "招牌烤鱼" in texts(main.page(1).rows) }

        // Drains the intents started so far, so the next nextStarted is the search page.
        while (Screens.nextStarted() != null) Unit
        category.requireView().findViewById<View>(R.id.ll_search_layout).performClick()
        assertEquals(ConfigLocator.getConfig().h5BaseUrl + "/searchList", Screens.nextStarted()!!.getStringExtra("url"))

        // The city is saved first, and then EmptyMarker on the bus makes the tab reload for the
        // stored city; Guangzhou has two categories.
        city("440100", "广州")
        RxBus.getInstance().post(EmptyMarker())
        await("广州's categories") { category.tabs() == listOf("推荐", "美食") }
    }

    @Test
    fun aFailedLoadShowsTheErrorPageWhoseButtonReloadsAndNoCategoriesTheEmptyPage() {
        lateinit var category: CategoryFragment
        // A null reply stops the server with no replacement, so the load fails and the error page
        // shows.
        withServer(null) {
            category = categoryTab().second
            await("error page") { "网络出错了" in Screens.texts() }
        }
        // A success code with an empty data array leads to the empty page instead of the error
        // page.
        withServer("""{"code":"1000","message":"成功","data":[]}""") {
            category.requireView().findViewById<View>(R.id.refresh).performClick()
            await("empty page") { "暂无分类" in Screens.texts() && "网络出错了" !in Screens.texts() }
        }
        // Outside withServer the shop's server is back, and EmptyMarker reloads all six
        // categories.
        RxBus.getInstance().post(EmptyMarker())
        await("categories") { category.tabs().size == 6 && "暂无分类" !in Screens.texts() }
    }

    @Test
    fun aCategoryLinkOrTheHomeHeaderSwitchesMainToTheTabOfThatCategoryOrTheFirst() {
        // The category link opens Main on tab 1, with the pager at item 3 once the categories
        // load.
        val main = Screens.follow(Screens.launch("wkxfk://pub/category?categoryId=3"), 1) as MainActivity
        val category = main.fragments[1] as CategoryFragment
        await("category 3 shown") { main.tabIndex == 1 && !category.isHidden && category.tabs().size == 6 && category.pager.currentItem == 3 }

        val nav = main.findViewById<BottomNavigationView>(R.id.navView)
        nav.selectedItemId = R.id.nav_home
        val header = main.fragments[0].requireView().findViewById<View>(R.id.iv_head_vertical_banner_home)
        await("the 爆品推荐 header") { header.isShown }
        // The Home header switches Main to Category at its first item.
        header.performClick()
        await("推荐 shown") { main.tabIndex == 1 && !category.isHidden && category.pager.currentItem == 0 }

        category.strip.getChildAt(2).performClick()
        nav.selectedItemId = R.id.nav_home
        // The unknown id 99 falls back to the first category, even though item 2 had been selected
        // before.
        Screens.launch("wkxfk://pub/category?categoryId=99")
        await("first category shown") { main.tabIndex == 1 && !category.isHidden && category.pager.currentItem == 0 }
    }

    @Test
    fun aCategoryPageShowsItsGoodsTwentyAtATimeToTheLastPageWithTheSoldOutOnesBehindOneRow() {
        // Guangzhou with a stored location and granted permission, so the rows show distances.
        city("440100", "广州")
        LocationStore.saveLocation("23.129100", "113.264400")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (main, category) = categoryTab()
        await("categories") { category.tabs() == listOf("推荐", "美食") }
        val recommend = main.page(0)
        await("recommended goods") { recommend.rows.adapter!!.itemCount == 3 }
        // The recommend page has 3 goods and autoLoadMore returns false, so no further page is
        // pulled.
        assertFalse(recommend.refresh.autoLoadMore())

        category.strip.getChildAt(1).performClick()
        val page = main.page(1)
        // Pages hold twenty goods, so the first page fills positions 0 to 19.
        await("first page") { page.rows.adapter!!.itemCount == 20 }
        page.row(0).run {
            // Row fields in order: name, price, store price and rebate.
            assertEquals(listOf("早茶套餐1", "11.5", "门店价¥22", "返佣12元"), listOf(R.id.tv_desc, R.id.tv_money, R.id.tv_money_md, R.id.tv_rebate).map { text(it) })
            assertTrue(text(R.id.tv_item_distance)!!.matches(Regex("距离[0-9.]+k?m")))
            assertEquals(R.mipmap.ic_goods_hot, shadowOf(findViewById<ImageView>(R.id.iv_spike).drawable).createdFromResId)
            while (Screens.nextStarted() != null) Unit
            findViewById<View>(R.id.cd_view).performClick()
        }
        // A row's tap opens goodsDetail with the nav bar hidden and the row's goods and shop ids.
        assertEquals(ConfigLocator.getConfig().h5BaseUrl + "/goodsDetail?__wkxfk_nav_hidden=1&id=201&shopId=16", Screens.nextStarted()!!.getStringExtra("url"))
        // Only names starting with xfk_ are compared, and exactly one is expected.
        await("tracked") { tracked.toList().filter { it.startsWith("xfk_") } == listOf("xfk_productClick") }

        // With the server stopped, autoLoadMore starts a pull that fails; reaching
        // RefreshState.None shows that the pull ended and can be started again.
        Shop.stopped {
            assertTrue(page.refresh.autoLoadMore())
            await("the failed pull ended") { page.refresh.state == RefreshState.None }
        }
        assertTrue(page.refresh.autoLoadMore())
        // 23 items means 20 plus a last page of 3: position 21 is the first sold-out good and
        // position 22 is the second, which stays hidden.
        await("last page") { page.rows.adapter!!.itemCount == 23 }
        // The first sold-out row (早茶套餐22) keeps its "1 more sold out" row and the last-row tip,
        // also when bound again after scrolling away; the other one stays hidden; load-more is off.
        for (position in listOf(22, 0, 10, 22)) {
            // Scrolling away and back makes row 21 bind again, showing that its sold-out state
            // survives recycling.
            page.rows.scrollToPosition(position)
            idle()
        }
        page.row(21).run {
            assertEquals(listOf("早茶套餐22", "还有1件售罄商品，点击查看", "我是有底线的~"), listOf(R.id.tv_desc, R.id.tv_sold_out_desc, R.id.tv_next_page_tip).map { text(it) })
            assertTrue(findViewById<View>(R.id.iv_soldout).isShown)
        }
        assertFalse("早茶套餐23" in texts(page.rows))
        assertFalse(page.refresh.autoLoadMore())

        // Tapping the sold-out bar reveals row 22, moves the last-row tip onto it and removes the
        // count text from row 21.
        page.row(21).findViewById<View>(R.id.cl_sold_out_layout).performClick()
        idle()
        assertEquals(listOf("早茶套餐22", null, null), listOf(R.id.tv_desc, R.id.tv_sold_out_desc, R.id.tv_next_page_tip).map { page.row(21).text(it) })
        assertEquals(listOf("早茶套餐23", "我是有底线的~"), listOf(R.id.tv_desc, R.id.tv_next_page_tip).map { page.row(22).text(it) })
        assertTrue(page.row(22).findViewById<View>(R.id.iv_soldout).isShown)
    }

    @Test
    fun aFailedGoodsReplyShowsItsMessage() {
        val (_, category) = categoryTab()
        await("categories") { category.tabs().size == 6 }
        withServer("""{"code":"2000","message":"服务繁忙，请稍后再试","data":null}""") {
            category.strip.getChildAt(4).performClick()
            // A reply with a failing code and null data shows the server's message as a toast.
            await("alert") { "服务繁忙，请稍后再试" in Screens.toasts() }
        }
    }
}
