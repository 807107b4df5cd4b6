package com.norlarix.xfk.hippy

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import app.analytics.ImageLoader
import app.config.ConfigLocator
import app.config.Preferences
import app.hippy.HippyConfig
import app.hippy.banner.FallImageAdapter
import app.event.RxBus
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.R
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hippy.view.DetailBanner
import com.norlarix.xfk.hippy.view.FallImage
import com.norlarix.xfk.hippy.view.ImageText
import com.norlarix.xfk.model.BannerDetail
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.Collections

/** The Hippy pages (login and other wkhippy:// links, the Mine tab) as the page's script drives them through the engine. */
@RunWith(PhoneRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HippyPagesTest {
    /**
     * One recorded call from native code into the script: the script module, its method and the
     * raw arguments.
     */
    private class JsCall(val module: String, val method: String, val args: Array<Any?>)

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because engine callbacks can arrive off the test thread; the tests read it
     * after draining the looper or inside await.
     */
    private val calls = Collections.synchronizedList(mutableListOf<JsCall>())
    /**
     * Analytics event names in the order they were tracked, filled from the analytics callback.
     */
    private val tracked = Collections.synchronizedList(mutableListOf<String>())

    @Before
    fun setUp() {
        /**
         * Clears the shared bus instance before each test.
         */
        RxBus.instance = null
        /**
         * The listener is static, so it is set here for every test and cleared in tearDown.
         */
        HippyEngine.jsCallListener = HippyEngine.JsCallListener { _, module, method, args -> calls.add(JsCall(module, method, args)) }
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { name, _ -> tracked.add(name); true }
    }

    @After
    fun tearDown() {
        HippyEngine.jsCallListener = null
    }

    @Test
    fun loginLinkOpensTheHippyPageWhichHearsEachResume() {
        // The host names the page, params is passed through as a string and
        // _status_bar_transparent=1 asks for a transparent status bar.
        val page = openPage("wkhippy://login?params=from-home&_status_bar_transparent=1")

        // single fails if the page was started more than once; args[0] is the app name and args[1]
        // the map of page and params.
        val run = calls.single { it.method == "runApplication" }
        assertEquals("XFK", run.args[0])
        assertEquals("login", (run.args[1] as HippyMap).getString("page"))
        assertEquals("from-home", (run.args[1] as HippyMap).getString("params"))
        assertTrue(page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is HippyRootView)
        assertEquals(Color.TRANSPARENT, page.window.statusBarColor)

        // Exactly one event with data "1" is expected, so the resume during openPage sent none and
        // only this pause and resume cycle sends one.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(page); callActivityOnResume(page) }
        assertEquals(listOf("1"), events("refreshData"))
    }

    @Test
    fun firstLaunchAsksForLoginAndTheMineTabLoadsTheMinePageWithTheTokenAndSendsTheUserEachTimeItShows() {
        val user = UserInfo(xfkToken = "tk-old-1002", id = "1002", nickName = "老王")
        SessionManager.getInstance().login(user)
        val main = Screens.start(Intent(app, MainActivity::class.java))
        // Draining the started intents until null, any stops at the first login page and leaves
        // later intents queued.
        assertTrue(generateSequence { Screens.nextStarted() }.any { it.getStringExtra("page") == "login" })

        // The Mine tab runs the mine page with the stored token as its params.
        val params = calls.single { it.method == "runApplication" }.args[1] as HippyMap
        assertEquals("mine", params.getString("page"))
        assertEquals("tk-old-1002", params.getString("params"))
        val nav = main.findViewById<BottomNavigationView>(R.id.navView)
        // Mine, home, mine shows the Mine page twice, so two getMineData events are expected, each
        // carrying the user as JSON.
        for (tab in listOf(R.id.nav_mine, R.id.nav_home, R.id.nav_mine)) {
            nav.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(GsonUtils.toJson(user), GsonUtils.toJson(user)), events("getMineData"))
    }

    @Test
    fun loginAndBindLoginStoreTheUserTrackTheirEventsAndCloseTheLoginPage() {
        val login = openPage("wkhippy://login")
        // isNew "1" here and "0" for bindLogin below; both calls must finish the login page.
        bridge(login, "login", map("xfkToken" to "t-new", "id" to "8", "isNew" to "1"))
        assertEquals("t-new", SessionManager.getInstance().token)
        assertTrue(login.isFinishing)

        val bind = openPage("wkhippy://login")
        bridge(bind, "bindLogin", map("xfkToken" to "t-bound", "id" to "9", "isNew" to "0"))
        assertEquals("9", SessionManager.getInstance().userInfo.id)
        assertTrue(bind.isFinishing)
        // Dropping the singleton makes the next getInstance read the stored session, proving the
        // bound token was persisted.
        SessionManager.instance = null
        assertEquals("t-bound", SessionManager.getInstance().token)
        // Tracking completes off the test thread, so this polls until both prefixed events exist
        // before comparing their order.
        await("tracked events") { tracked.toList().filter { it.startsWith("xfk_") }.takeIf { it.size >= 2 } }
        assertEquals(listOf("xfk_UserRegistSuccess", "xfk_registSuccess"), tracked.filter { it.startsWith("xfk_") })
    }

    @Test
    fun setUserInfoCopiesTheFieldsOntoTheUserAndAnEmptyMapLogsOut() {
        SessionManager.getInstance().login(UserInfo(xfkToken = "t-1", id = "3", nickName = "old", shopId = "s1"))
        val page = openPage("wkhippy://mine")

        // Worked example: nickName, phone and needAuthUserInfo change, while shopId stays "s1" and
        // the token stays "t-1", so setUserInfo does not copy those two.
        bridge(page, "setUserInfo", map("nickName" to "new", "phone" to "138", "needAuthUserInfo" to true, "shopId" to "s2"))
        SessionManager.instance = null
        val user = SessionManager.getInstance().userInfo
        assertEquals(listOf("new", "138", true, "s1", "t-1"), listOf(user.nickName, user.phone, user.needAuthUserInfo, user.shopId, user.xfkToken))

        // An empty map is treated as a logout rather than a no-op update.
        bridge(page, "setUserInfo", HippyMap())
        assertFalse(SessionManager.getInstance().isLoggedIn)
    }

    @Test
    fun logoutLogsOutAndOpensMainOnTheFirstTab() {
        SessionManager.getInstance().login(UserInfo(xfkToken = "t-2", id = "4"))
        val page = openPage("wkhippy://mine")

        bridge(page, "logout")
        assertFalse(SessionManager.getInstance().isLoggedIn)
        val main = Screens.nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The tab extra is the string "0", not an int.
        assertEquals("0", main.getStringExtra("tab"))
    }

    @Test
    fun theBridgeAnswersFromTheSessionTheStoreAndTheApp() {
        SessionManager.getInstance().login(UserInfo(xfkToken = "t-3", isOpenCode = "1", needAuthUserInfo = true))
        val page = openPage("wkhippy://mine")

        // Stores the phone so getLoginPhone below returns it.
        bridge(page, "setLoginPhone", "13900001111")
        // Each name is called through the bridge in order and its promise value compared by
        // position; haveUpgrade and isWxInstalled are false in this test environment.
        assertEquals(
            listOf("t-3", true, true, "13900001111", AppUtils.getAppName(), AppUtils.getAppVersionName(), ConfigLocator.getConfig().baseUrl, false, false),
            listOf("getToken", "isOpenCode", "isWeChatAuthorized", "getLoginPhone", "getAppName", "getVersionNumber", "getBaseUrl", "haveUpgrade", "isWxInstalled")
                .map { bridge(page, it).value }
        )
    }

    @Test
    fun loadingShowsAndHidesTheProgressDialogOnTheMainThreadAndTheOtherCallsActOnThePage() {
        val page = openPage("wkhippy://mine")

        bridge(page, "loadingStart")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The dialog's handler runs on the main looper, so the progress dialog was built on the
        // main thread whatever thread the bridge call came from.
        assertEquals(Looper.getMainLooper(), ShadowDialog.getLatestDialog().window!!.decorView.handler.looper)
        bridge(page, "loadingStop")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        bridge(page, "showToast", "saved")
        assertEquals("saved", Screens.toasts().last())
        bridge(page, "startPage", "wkhippy://coupon?params=7")
        assertEquals("coupon", Screens.nextStarted()!!.getStringExtra("page"))
        bridge(page, "finish")
        assertTrue(page.isFinishing)
    }

    @Test
    fun thePageCreatesTheNativeComponentsWithTheirPropsAndFunctions() {
        val page = openPage("wkhippy://goods")
        val engine = page.mHippyEngine!!.engineContext
        val root = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as HippyRootView

        // Props arrive as a HippyMap; the banner's ViewPager2 adapter keeps its list in the
        // private field mList, read by reflection.
        val banner = engine.createView(root, "DetailBanner", map("bannerList" to array("https://img/1.png", "https://img/2.png")))
        val pager = (banner as DetailBanner).findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager2
        val bannerUrls = { ReflectionHelpers.getField<List<BannerDetail>>(pager.adapter, "mList").map { it.imageUrl } }
        assertEquals(listOf("https://img/1.png", "https://img/2.png"), bannerUrls())
        // Dispatching bannerList replaces the list rather than appending to it.
        engine.dispatchFunction(banner, "bannerList", array("https://img/3.png"), Promise())
        assertEquals(listOf("https://img/3.png"), bannerUrls())

        val img = ConfigLocator.getConfig().baseUrl + "img/"
        val fall = engine.createView(root, "FallImage", map("imgList" to array("${img}4.png", "${img}5.png"))) as FallImage
        val list = fall.getChildAt(0) as RecyclerView
        // Images load asynchronously, so this polls until both rows are laid out and each has a
        // drawable.
        await("both rows' images") { list.takeIf { it.childCount == 2 && (0..1).all { i -> (it.getChildAt(i) as ImageView).drawable != null } } }
        engine.dispatchFunction(fall, "setImageList", array("https://img/6.png"), Promise())
        // setImageList replaces the adapter's items with the new list.
        assertEquals(listOf("https://img/6.png"), (list.adapter as FallImageAdapter).items)

        val asset = "images/android-logo-mask.png"
        val imageText = engine.createView(root, "ImageText", map("imageText" to map("image" to asset, "text" to "Coupons"))) as ImageText
        val text = (imageText.getChildAt(0) as TextView).text as Spanned
        val span = text.getSpans(0, text.length, ReplacementSpan::class.java).single()
        // The span keeps its drawable behind getDrawable, called by reflection to reach the
        // bitmap.
        val shown = ReflectionHelpers.callInstanceMethod<BitmapDrawable>(span, "getDrawable").bitmap
        // The shown bitmap is as wide as the asset decoded straight from the app's assets.
        assertEquals(BitmapFactory.decodeStream(app.assets.open(asset)).width, shown.width)
        // The text follows the image span after a space.
        assertTrue(text.endsWith(" Coupons"))
    }

    @Test
    fun imagesTheEngineAsksForLoadThroughTheGlideModuleWhoseCacheTheBridgeMeasuresAndClears() {
        // Low memory is reported before Glide is built so the image module sees it when Glide
        // initializes again.
        val memory = ActivityManager.MemoryInfo().apply { lowMemory = true }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        // Tearing down the Glide singleton forces it to be rebuilt on its next use, after the
        // memory state above is set.
        Glide.tearDown()
        val page = openPage("wkhippy://mine")
        val png = File(app.filesDir, "p.png").apply {
            // Alpha is cleared so the decode may use RGB_565, which has no alpha channel.
            val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED); setHasAlpha(false) }
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val gif = File(app.filesDir, "g.gif").apply { writeBytes(GIF_1X1) }

        val got = Collections.synchronizedMap(mutableMapOf<String, HippyDrawable>())
        // The same loader the engine is given in its init params.
        val loader = HippyConfig.createInitParams(page).imageLoader
        loader.fetchImage(png.path, HippyImageLoader.Callback { got["png"] = it }, null)
        loader.fetchImage(gif.path, HippyImageLoader.Callback { got["gif"] = it }, null)
        // A third load through the app's ImageLoader into a 4x4 view, so three results are awaited
        // below.
        ImageLoader.loadImageFull(gif.path, ImageView(page).apply { layoutParams = ViewGroup.LayoutParams(4, 4) }, false, 0, 0, 0, object : ImageLoader.LoadCallback {
            override fun onSuccess(bitmap: Bitmap) { got["gif bitmap"] = HippyDrawable().apply { setData(bitmap) } }
            override fun onFailure(url: String?) {}
        })
        await("both images") { got.takeIf { it.size == 3 } }
        // The opaque PNG decodes as RGB_565 and keeps its 4 pixel width.
        assertEquals(Bitmap.Config.RGB_565, got["png"]!!.bitmap.config)
        assertEquals(4, got["png"]!!.bitmap.width)
        assertEquals(1, got["gif"]!!.bitmap.width)

        // getCache reports a size string that is "0M" when empty, so this waits for the loads to
        // reach the cache.
        await("the cached image") { (bridge(page, "getCache").value as String).takeIf { it != "0M" } }
        assertEquals("0M", bridge(page, "clearCache").value)
        // clearCache answers "0M" at once while the clearing finishes later, so the size is polled
        // until it reads "0M".
        await("the cleared cache") { (bridge(page, "getCache").value as String).takeIf { it == "0M" } }
        // Clearing empties the cache but keeps the image_super_card directory.
        assertTrue(File(app.cacheDir, "image_super_card").isDirectory)
    }

    private fun openPage(url: String): HippyEventActivity {
        Screens.launch(url)
        // Launching the link can start other intents first, so they are skipped until the Hippy
        // page; first throws if none is found.
        val intent = generateSequence { Screens.nextStarted() }.first { it.component?.className == HippyEventActivity::class.java.name }
        return Screens.start(intent) as HippyEventActivity
    }

    /**
     * Arguments are wrapped in a HippyArray, and the returned promise holds the method's answer in
     * value.
     */
    private fun bridge(page: HippyEventActivity, method: String, vararg args: Any?): Promise {
        val promise = page.mHippyEngine!!.engineContext.callNativeMethod("BridgeModule", method, array(*args), Promise())
        // Draining the main looper lets work the bridge posted there finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return promise
    }

    /**
     * Keeps only script events with the given name and returns each one's data string, in the
     * order sent.
     */
    private fun events(name: String) = calls.filter { it.module == "EventDispatcher" && it.method == "receiveNativeEvent" && it.args[0] == name }
        .map { (it.args[1] as HippyMap).getString("data") }

    /**
     * Polls up to 1000 times with a 10 ms sleep, draining the main looper each round so callbacks
     * posted there from background work can run.
     */
    private fun <T> await(what: String, get: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
        // fail is declared to return normally, so this throw gives the function an ending the
        // compiler accepts for T.
        throw AssertionError()
    }

    private fun map(vararg pairs: Pair<String, Any?>) = HippyMap().apply { pairs.forEach { pushObject(it.first, it.second) } }

    private fun array(vararg values: Any?) = HippyArray().apply { values.forEach { pushObject(it) } }

    private companion object {
        /**
         * Written to g.gif; the test expects it to decode one pixel wide. Ints are used because
         * literals above 0x7F do not fit a Kotlin Byte.
         */
        val GIF_1X1 = intArrayOf(
            0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, 0x80, 0x00, 0x00, 0xFF, 0xFF, 0xFF, 0x00, 0x00, 0x00,
            0x21, 0xF9, 0x04, 0x01, 0x00, 0x00, 0x00, 0x00, 0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00,
            0x02, 0x02, 0x44, 0x01, 0x00, 0x3B
        ).map { it.toByte() }.toByteArray()
    }
}
