/*
 * Drives the hybrid bridge through the interface object the activity registered, checking each
 * answer's JSON code and data. Before each test a user is logged in, so the user module has a
 * token and id to report. page() opens a WebViewActivity from the intent that UrlRouter starts.
 * Some calls post their effects to the main thread, such as dialogs, the title, started intents
 * and callbacks into the page, so the tests idle the main looper before checking them.
 */
package app.hybrid.bridge

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import app.config.Preferences
import app.core.DeviceInfo
import app.core.LocationStore
import app.event.RxBus
import app.hybrid.JsonHolder
import app.hybrid.ToolBarHolder
import app.link.UrlRouter
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.norlarix.xfk.R
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

/** The bridge as a page's script calls it: `WkXfkBridge.call(module, method, json)` on the JS thread. */
@RunWith(PhoneRunner::class)
class JsBridgeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        SessionManager.getInstance().login(UserInfo(xfkToken = "tk-old-1002", id = "1002", shareToken = "s-5"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun page(): WebViewActivity {
        // UrlRouter only starts an intent; the activity is then built from that intent with
        // Robolectric and set up to the resumed state.
        UrlRouter.handleUrl(app, "https://h5.example/bridge")
        return Robolectric.buildActivity(WebViewActivity::class.java, Screens.nextStarted()!!).setup().get().also { idle() }
    }

    /**
     * The layout's web view wraps a platform WebView, which is the object the Robolectric shadow
     * can inspect.
     */
    private fun WebViewActivity.web() = findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView

    private fun WebViewActivity.call(module: String, method: String, json: String = "{}"): JSONObject {
        // Uses the same instance the activity registered under WkXfkBridge, so calls reach exactly
        // what the page would reach.
        val bridge = shadowOf(web()).getJavascriptInterface("WkXfkBridge") as WkxfkBridge
        var answer = ""
        // Calling from a worker thread and joining it keeps the call off the main thread while
        // still returning the answer synchronously.
        thread { answer = bridge.call(module, method, json) }.join()
        return JSONObject(answer)
    }

    @Test
    fun everyMethodOfTheEightModulesAnswersCodeAndData() {
        val page = page()
        val events = RxBus.getInstance().toObservable().test()
        // Expected data for each module and method; a null value means only the code is checked,
        // because that data is either an object checked below or depends on the device.
        val data = mapOf(
            "user" to mapOf("getToken" to "tk-old-1002", "getUserShareToken" to "s-5", "isLogin" to true, "getUserInfo" to null),
            "platform" to mapOf("getUUID" to DeviceInfo.getUuid(), "getOSType" to "1", "getOSVersion" to "35",
                "getVersionCode" to 1, "getVersionName" to "1.0.0", "isNotificationEnabled" to true,
                "getVisitUserId" to AbstractGrowingIO.getInstance().visitUserId),
            "appearance" to mapOf("getStatusBarHeight" to null),
            "location" to mapOf("isLocationGranted" to false)
        )
        for ((module, methods) in data) for ((method, value) in methods) {
            val answer = page.call(module, method)
            // 1000 is the success code every call here must return.
            assertEquals("$module.$method", 1000, answer.getInt("code"))
            if (value != null) assertEquals("$module.$method", value, answer.get("data"))
        }
        assertEquals("1002", page.call("user", "getUserInfo").getJSONObject("data").getString("id"))
        assertTrue(page.call("platform", "isAppInstalled", """{"package":"${app.packageName}"}""").getBoolean("data"))

        // Calls with side effects: here only their code is checked, and their effects are checked
        // after the looper idles.
        val answers = listOf(
            page.call("appearance", "setStatusBarLightMode", """{"lightMode":true}"""),
            page.call("appearance", "showHiddenToolBar", """{"show":true}"""),
            page.call("appearance", "setNavBar", """{"title":"我的订单"}"""),
            page.call("platform", "checkUpgrade", """{"isManual":true,"isSilence":false}"""),
            page.call("location", "setCityInfo", """{"cityname":"武汉","id":"420100","code":"027"}"""),
            page.call("message", "setMessage", """{"count":3}"""),
            page.call("share", "shareWxFriend", """{"link":"https://h5.example/s","title":"好物"}"""),
            page.call("share", "shareWxTimeLine", """{"link":"https://h5.example/s","title":"好物"}"""),
            page.call("share", "shareImg", """{"imgUrl":"https://img.example/s.png"}"""),
            page.call("platform", "openNotificationSettings"),
            page.call("navigator", "push", """{"url":"https://h5.example/next"}"""),
            page.call("navigator", "openUrl", """{"url":"https://www.example.com/"}""")
        )
        assertEquals(listOf(1000), answers.map { it.getInt("code") }.distinct())
        // The title change, the navigation and the settings screen are posted to the main thread,
        // so they are checked only after idling.
        idle()
        assertEquals("我的订单", page.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals("420100", LocationStore.cityInfo!!.id)
        assertTrue(events.values().any { it is ToolBarHolder && it.toolBarAppearance.show })
        assertTrue(events.values().any { it is JsonHolder && it.json == """{"count":3}""" })
        // The started intents come back newest first: openUrl's view intent, then push's page with
        // its url extra, then the notification settings opened before both.
        Screens.nextStarted()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://www.example.com/", it.dataString)
        }
        assertEquals("https://h5.example/next", Screens.nextStarted()!!.getStringExtra("url"))
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", Screens.nextStarted()!!.action)

        val pay = """{"appId":"wx-1","partnerId":"p","nonceStr":"n","package":"Sign=WXPay","prepayId":"pre","timeStamp":"1","sign":"s"}"""
        // Without the payment app's package installed, the call answers code 2000 with a message.
        assertEquals("""{"code":2000,"data":"没有安装微信"}""", page.call("pay", "payByWeixin", pay).toString())
        // Installing that package with the signature the payment SDK checks, read from the SDK
        // class by reflection, lets the same request succeed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(ReflectionHelpers.getStaticField<String>(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")))
        })
        assertEquals("""{"code":1000,"data":"SUCCESS"}""", page.call("pay", "payByWeixin", pay).toString())
        // A module the bridge does not provide answers code -1.
        assertEquals("""{"code":-1,"data":"Unsupported operations"}""", page.call("camera", "open").toString())
        // pop finishes the page once its main-thread work has run.
        assertEquals(1000, page.call("navigator", "pop").getInt("code"))
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun dialogsAndPermissionRequestsOpenOnTheMainThreadAndAsyncAnswersReachThePagesCallbacks() {
        val page = page()
        // launchSettings answers at once and its dialog appears only after the looper idles, so
        // the dialog is created on the main thread.
        assertEquals(1000, page.call("location", "launchSettings").getInt("code"))
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // downloadImage likewise answers 1000 at once and starts the storage permission request on
        // the main thread.
        assertEquals(1000, page.call("share", "downloadImage", """{"imageUrl":["https://img.example/1.png"]}""").getInt("code"))
        idle()
        val ask = Screens.nextStarted()!!
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.single())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        // With location granted but every provider off, getLocation still answers through the page
        // callback, with an empty lat and lng.
        manager.allProviders.forEach { shadowOf(manager).setProviderEnabled(it, false) }
        // __hybrid_callback_name names the page callback that receives the asynchronous answer
        // through evaluated JavaScript.
        page.call("location", "getLocation", """{"__hybrid_callback_name":"off"}""")
        idle()
        assertEquals("""window.hybridCallbacks['off'](1000, JSON.parse('{"lat":"","lng":""}'))""", shadowOf(page.web()).lastEvaluatedJavascript)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // With GPS on and a fix at 30.5, 114.25, the answer carries the coordinates as strings.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.5; longitude = 114.25; time = 1 })
        assertEquals(true, page.call("location", "isLocationGranted").get("data"))
        // The callback name contains a quote, which must come back escaped as \' inside the
        // single-quoted JavaScript key.
        page.call("location", "getLocation", """{"__hybrid_callback_name":"cb'7"}""")
        idle()
        assertEquals("""window.hybridCallbacks['cb\'7'](1000, JSON.parse('{"lat":"30.5","lng":"114.25"}'))""",
            shadowOf(page.web()).lastEvaluatedJavascript)

        // A page closed with the settings dialog on it leaves the dialog showing; the next page still gets its own.
        page.call("location", "launchSettings")
        idle()
        // Keeps the dialog of the page about to finish, to compare with the next page's dialog.
        val left = ShadowDialog.getLatestDialog()
        page.finish()
        page().call("location", "launchSettings")
        idle()
        assertTrue(ShadowDialog.getLatestDialog() !== left && ShadowDialog.getLatestDialog().isShowing)
    }
}
