/*
 * Runs MainActivity from the launcher against the Shop server and checks its tabs, the unread
 * badge, the permission request, first launch, the don't-keep-activities warning, the GPS
 * receiver, the home popups and Glide's memory callbacks. Before each test, RxBus is reset, the
 * protocol is marked agreed, the guide is marked seen, and SensorsData event names are recorded in
 * tracked. fromStart goes launcher, then splash, then the screen the splash requests. The server
 * answers on other threads, so await polls the looper for about 15 seconds, and dialog waits for
 * exactly one showing dialog of a class.
 */
package com.norlarix.xfk

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import app.config.ConfigLocator
import app.config.Preferences
import app.core.LocationStore
import app.event.RxBus
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import app.ui.flag.Flag
import app.ui.popup.BecomeCommanderDialog
import app.ui.popup.CouponDialog
import app.ui.popup.MessageDialog
import app.ui.popup.NewPersonCouponDialog
import app.ui.popup.RetailRulesDialog
import app.ui.popup.ShareOrderDialog
import app.ui.popup.WechatCopyDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.xfk.hybrid.HybridWebView
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import com.norlarix.xfk.model.PermissionLocationEvent
import com.norlarix.xfk.ui.category.CategoryFragment
import com.norlarix.xfk.ui.hairtie.HairTieFragment
import com.norlarix.xfk.ui.home.HomeFragment
import com.norlarix.xfk.ui.message.MessageFragment
import com.norlarix.xfk.ui.mine.MineFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.Collections
import kotlin.concurrent.thread

/** The Main screen: its tabs, the unread badge, permissions, first launch, the location receiver and the home popups. */
@RunWith(PhoneRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A synchronized list, because the tracking callback adds to it while await copies it with
     * toList.
     */
    private val tracked = Collections.synchronizedList(mutableListOf<String>())
    private val growingIo get() = AbstractGrowingIO.getInstance()

    @Before
    fun agreedAndGuided() {
        // Dropping the bus instance gives each test a fresh RxBus, so subscribers from an earlier
        // test's screens receive none of this test's events.
        RxBus.instance = null
        Preferences.putBoolean("agree_protocol_detail", true)
        Preferences.putBoolean("show_guide", false)
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { name, _ -> tracked.add(name); true }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits, running the main looper, until the check holds (the server answers on other threads). */
    private fun <T> await(what: String, check: () -> T?): T {
        // 750 tries, 20 ms apart, about 15 seconds plus looper time; a false result counts as not
        // yet, so Boolean checks work directly, and a timeout reports the screen's texts.
        repeat(750) {
            idle()
            check()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what; screen: " + Screens.texts())
    }

    /**
     * shareToken becomes share-<id>, which the share-order link must carry as shareAccessToken.
     */
    private fun login(token: String, id: String) =
        SessionManager.getInstance().login(UserInfo(xfkToken = token, id = id, shareToken = "share-$id"))

    /** From the launcher: Splash (its 0 ms timer run), then the screen it opens (a returning user's unless [firstLaunch]). */
    private fun fromStart(firstLaunch: Boolean = false): MainActivity {
        // Unless a first launch is wanted, first_launch is stored as false before the launch, so
        // Main does not open the login.
        if (!firstLaunch) Preferences.putBoolean("first_launch", false)
        val timer = TestScheduler()
        // The TestScheduler is installed only around the splash, so the server calls made
        // afterwards on computation threads run in real time.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        Screens.launch()
        timer.triggerActions()
        idle()
        RxJavaPlugins.setComputationSchedulerHandler(null)
        // Pops the splash's request and starts it; the cast fails unless that request is
        // MainActivity.
        return Screens.start(Screens.nextStarted()!!) as MainActivity
    }

    private val MainActivity.nav get() = findViewById<BottomNavigationView>(R.id.navView)
    /**
     * tabIds maps a tab index to its menu item id; idling after the click lets the fragment change
     * commit before it is checked.
     */
    private fun MainActivity.tap(index: Int) = nav.findViewById<View>(tabIds[index]).performClick().also { idle() }
    private fun MainActivity.shown() = fragments.map { it.isVisible }
    private inline fun <reified T : Dialog> dialog(): T = await(T::class.java.simpleName) {
        // singleOrNull is null while none or several of that class are showing, so await keeps
        // waiting until exactly one shows.
        ShadowDialog.getShownDialogs().filterIsInstance<T>().singleOrNull { it.isShowing }
    }
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Pops queued starts until the first WebViewActivity one and returns its url; the starts
     * before it are discarded.
     */
    private fun opened(): String? = generateSequence { Screens.nextStarted() }
        .firstOrNull { it.component?.className == WebViewActivity::class.java.name }?.getStringExtra("url")
    private val h5 get() = ConfigLocator.getConfig().h5BaseUrl

    @Test
    fun theBottomBarShowsOneTabAtATimeTracksEachTapAndTheTabExtraSelectsOne() {
        val main = fromStart()
        assertEquals(listOf("首页", "分类", "发圈", "消息", "我的"), (0 until 5).map { main.nav.menu.getItem(it).title.toString() })
        assertEquals(listOf(HomeFragment::class, CategoryFragment::class, HairTieFragment::class, MessageFragment::class, MineFragment::class),
            main.fragments.map { it::class })
        assertEquals(listOf(true, false, false, false, false), main.shown())
        // The order 2, 3, 4, 1, 0 visits every tab and ends at home; each tap must show exactly
        // one fragment and track xfk_TabClick with the tab's title as button_name.
        for (index in listOf(2, 3, 4, 1, 0)) {
            main.tap(index)
            assertEquals((0 until 5).map { it == index }, main.shown())
            assertEquals(index, main.tabIndex)
            assertEquals("xfk_TabClick", growingIo.lastEventName)
            assertEquals(main.nav.menu.getItem(index).title, growingIo.lastEventData.getString("button_name"))
        }
        // The tab extra is a string: "3" switches the running Main to messages, and a new Main
        // started with "1" opens on the category tab.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, Intent().putExtra("tab", "3"))
        idle()
        assertEquals(listOf(false, false, false, true, false), main.shown())

        val second = Screens.start(Intent(app, MainActivity::class.java).putExtra("tab", "1")) as MainActivity
        assertEquals(listOf(false, true, false, false, false), second.shown())
        assertEquals(1, second.tabIndex)
    }

    @Test
    fun theMessagesIconFollowsTheServersUnreadCountOnEachResumeAndThePagesCount() {
        login("tk-old-1002", "1002")
        val main = fromStart()
        // Reads the resource behind the messages item's icon, so the marked and plain drawables
        // can be told apart.
        val icon = { shadowOf(main.nav.menu.getItem(3).icon).createdFromResId }
        // With this login, the server is expected to report unread messages, so the marked icon
        // must appear once its reply lands.
        assertEquals(R.drawable.ic_main_message_ed, await("unread icon") { icon().takeIf { it == R.drawable.ic_main_message_ed } })

        main.tap(3)
        val page = (main.fragments[3] as MessageFragment).requireView().findViewById<HybridWebView>(R.id.webView).view as android.webkit.WebView
        val bridge = shadowOf(page).getJavascriptInterface("WkXfkBridge") as WkxfkBridge
        // The bridge call is made off the main thread, as JavaScript interface calls arrive; join
        // waits for it, and the idle then applies the count of 0, so the plain icon shows.
        thread { bridge.call("message", "setMessage", """{"count":0}""") }.join()
        idle()
        assertEquals(R.drawable.ic_main_message, icon())

        // Pausing and resuming must ask the server again, so the marked icon returns even though
        // the page had set the count to 0.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        await("unread icon again") { icon().takeIf { it == R.drawable.ic_main_message_ed } }
    }

    @Test
    fun mainAsksForTheMissingPermissionsAndWhenGrantedHomeLocates() {
        val events = mutableListOf<Any>()
        RxBus.getInstance().toObservable().subscribe { events += it }
        val main = fromStart()
        // Robolectric records requestPermissions as a started intent with this action, and the
        // names extra lists the permissions asked for.
        val request = generateSequence { Screens.nextStarted() }.first { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(setOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE), names.toSet())
        assertTrue(events.none { it is PermissionLocationEvent })

        // A GPS fix is in place before the grant, so the locating that follows can find 31.23,
        // 121.47.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = 1 })
        shadowOf(app).grantPermissions(*names)
        // IntArray(names.size) is all zeros, and PERMISSION_GRANTED is 0, so every requested
        // permission reads as granted.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size)))
        idle()
        assertTrue(events.any { it is PermissionLocationEvent })
        assertTrue(events.any { it is Flag && it.enabled })
        // The latitude is stored as text, so the check compares "31.23".
        assertEquals("31.23", await("home located") { LocationStore.getLatitude().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun theFirstLaunchOpensTheLoginOnce() {
        fromStart(firstLaunch = true)
        val login = generateSequence { Screens.nextStarted() }.first { it.component?.className == HippyEventActivity::class.java.name }
        assertEquals("login", login.getStringExtra("page"))
        assertFalse(Preferences.getBoolean("first_launch", true))

        // The second launch does not reset first_launch, which the first has set to false, so no
        // login page may be requested.
        fromStart(firstLaunch = true)
        assertNull(generateSequence { Screens.nextStarted() }.firstOrNull { it.component?.className == HippyEventActivity::class.java.name })
    }

    @Test
    fun withDontKeepActivitiesOnMainWarnsAndOpensTheDeveloperSettings() {
        // ALWAYS_FINISH_ACTIVITIES = 1 is the developer option that destroys each activity as soon
        // as the user leaves it.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1)
        fromStart()
        val warning = dialog<AlertDialog>()
        assertTrue(Screens.texts().any { "不保留活动" in it })
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(generateSequence { Screens.nextStarted() }.any { it.action == "android.settings.APPLICATION_DEVELOPMENT_SETTINGS" })
    }

    @Test
    fun aChangeOfTheGpsStateStoresTheLocationWhileMainLives() {
        // Granted before Main starts, so its location receiver is allowed to read GPS.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        val main = fromStart()
        // Seeded with "1" and "2", so that clearing on a GPS change can be seen.
        LocationStore.saveLocation("1", "2")
        // Turning GPS off must make Main's receiver store empty strings for both coordinates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        idle()
        assertEquals("" to "", LocationStore.getLatitude() to LocationStore.getLongitude())

        // The fix is set before GPS comes back on, so the receiver finds 30.25, 120.16 and stores
        // them.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.25; longitude = 120.16; time = 1 })
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        idle()
        assertEquals("30.25" to "120.16", LocationStore.getLatitude() to LocationStore.getLongitude())

        main.finish()
        // After destroy, no LocationReceiver may remain registered with the application.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main)
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is MainActivity.LocationReceiver })
    }

    @Test
    fun aReturningUsersPopupsOpenTheRulesTheVouchersAndShareTheOrder() {
        // WeChat is installed before any popup exists, so the share below finds it when it checks
        // for the app.
        installWeChat()
        login("tk-old-1002", "1002")
        fromStart()
        val rules = dialog<RetailRulesDialog>()
        val share = dialog<ShareOrderDialog>()
        val coupon = dialog<CouponDialog>()
        // None of the three popups may close on a touch outside it.
        for (popup in listOf(rules, share, coupon)) assertFalse(shadowOf(popup).isCancelableOnTouchOutside)
        assertTrue(Screens.texts().containsAll(listOf("零售规则", "分享订单赚红包", "3张优惠券")))

        // The rules popup's confirm opens h5/retailRules, and the coupon popup's details button
        // opens the voucher page.
        rules.click(R.id.confirm1)
        assertEquals("$h5/retailRules", opened())
        coupon.click(R.id.tv_look_details)
        assertEquals("$h5/voucher?from=app", opened())
        await("coupon events") { tracked.toList().takeIf { it.containsAll(listOf("xfk_PopUp", "xfk_PopUpClick")) } }

        share.click(R.id.iv_confirm_share_order)
        assertEquals("xfk_PopUpClick", growingIo.lastEventName)
        // The share reaches WeChat as an intent whose extras are the request's bundle; fromBundle
        // rebuilds the SendMessageToWX.Req from them.
        val sent = SendMessageToWX.Req().apply { fromBundle(sentToWeChat().extras) }
        val link = (sent.message.mediaObject as WXWebpageObject).webpageUrl
        // orderId and busId must both be 880012, shareAccessToken must be the login's share-1002,
        // and shareType must be 101.
        assertTrue(link, link.startsWith("$h5/shareOrderRedEnvelope?orderId=880012&shareAccessToken=share-1002&busId=880012&shareType=101"))
        assertEquals("小鹿优选·分享订单", sent.message.title)
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene)
        // Each popup must have closed after its action.
        assertFalse(listOf(rules, share, coupon).any { it.isShowing })
    }

    @Test
    fun afterALoginTheCommanderPopupLeadsToTheWeChatIdWhichItCopies() {
        // A guest gets no popups; logging in while Main is open must bring up the commander popup
        // without a restart.
        fromStart()
        idle()
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        login("tk-lead-1003", "1003")
        val commander = dialog<BecomeCommanderDialog>()
        assertFalse(shadowOf(commander).isCancelableOnTouchOutside)
        commander.click(R.id.confirm2)
        val copy = dialog<WechatCopyDialog>()
        // The id is taken from the dialog's text after its prefix and must equal what the copy
        // button puts on the clipboard.
        val id = await("WeChat id") { Screens.texts().firstOrNull { it.startsWith("微信号：xfk_kefu") } }.removePrefix("微信号：")
        copy.click(R.id.copy)
        assertFalse(copy.isShowing)
        assertEquals(id, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("微信号已复制", Screens.toasts().last())
        await("commander events") { tracked.toList().takeIf { it.containsAll(listOf("xfk_PopUp", "xfk_PopUpClick")) } }
    }

    @Test
    fun aNewUsersCouponPopupClosesOnItsButtonAndTheMineTabShowsTheExpiringRedPackets() {
        login("tk-new-1001", "1001")
        val main = fromStart()
        val coupon = dialog<NewPersonCouponDialog>()
        assertFalse(shadowOf(coupon).isCancelableOnTouchOutside)
        // A new user's login must bring up the new-person coupon with its threshold text.
        assertTrue(Screens.texts().contains("¥满30减15元"))
        coupon.click(R.id.iv_cancel_new_person_coupon_dialog)
        assertFalse(coupon.isShowing)
        await("close event") { tracked.toList().takeIf { it.contains("xfk_PopUpClose") } }

        main.tap(4)
        val message = dialog<MessageDialog>()
        // The red-packet message appears only after the Mine tab is opened, and its ok button
        // opens h5/mealVoucher.
        assertTrue(Screens.texts().contains("您有2个红包共15元将在1天内过期，快去使用吧"))
        message.click(R.id.ok)
        assertEquals("$h5/mealVoucher", opened())
    }

    @Test
    fun memoryCallbacksTrimAndClearGlidesCacheOnTheMainThread() {
        app.unregisterComponentCallbacks(Glide.get(app)) // Glide hears them itself too: only the app's own calls are left
        val cache = ReflectionHelpers.getField<MemoryCache>(Glide.get(app), "memoryCache")
        // Puts one 8×8 ARGB_8888 bitmap (256 bytes) into Glide's memory cache under a fresh key.
        val put = { cache.put(ObjectKey(Any()), BitmapResource(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Glide.get(app).bitmapPool)) }
        put()
        // A moderate trim while running must leave the entry; a background trim and onLowMemory
        // must each empty the cache.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
        assertTrue(cache.currentSize > 0)
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        assertEquals(0, cache.currentSize)
        put()
        app.onLowMemory()
        assertEquals(0, cache.currentSize)
    }

    /** WeChat as a phone has it installed (its signature), so the SDK sends the share to it. */
    private fun installWeChat() {
        // The SDK's expected signature is read by reflection, so the installed package carries the
        // signature the SDK looks for.
        val signature = ReflectionHelpers.getStaticField<String>(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; metaData = Bundle() }
        })
    }

    private fun sentToWeChat(): Intent = await("sent to WeChat") {
        // Pops queued starts until one aimed at the com.tencent.mm package; await keeps polling
        // until the share has been sent.
        generateSequence { Screens.nextStarted() }.firstOrNull { it.component?.packageName == "com.tencent.mm" }
    }
}
