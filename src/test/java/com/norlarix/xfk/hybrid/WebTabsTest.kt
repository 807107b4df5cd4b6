/*
 * Drives Main's two web tabs with a returning user logged in. Each tab is selected through the
 * bottom navigation, and the test inspects the Robolectric shadow of the WebView inside that tab's
 * fragment. Calls from a page are simulated by invoking the registered JavaScript interface on a
 * worker thread and then draining the main looper, so work the bridge posts back to the UI runs
 * before the assertions. The tests check how pages load, how the tool bar is toggled, that events
 * reach the page, and that an asynchronous reply is evaluated only in the WebView whose page
 * asked.
 */
package com.norlarix.xfk.hybrid

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import androidx.appcompat.widget.Toolbar
import app.config.ConfigLocator
import app.config.Preferences
import app.hybrid.bridge.JsApiHandler
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.R
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The web tabs of Main: 2 (channel) and 3 (messages). */
@RunWith(PhoneRunner::class)
class WebTabsTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningUser() {
        // With first_launch false and a session holding tk-old-1002, Main opens straight onto its
        // tabs, and pages receive the token the header checks expect.
        Preferences.putBoolean("first_launch", false)
        SessionManager.getInstance().login(UserInfo(xfkToken = "tk-old-1002", id = "1002"))
    }

    /**
     * Runs every task queued on the paused main looper; without it, the posted work from tab
     * switches and bridge calls would not have run yet.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun MainActivity.tab(index: Int): Pair<WebViewFragment, android.webkit.WebView> {
        // Setting the selected item follows the same path as a user's tap. tabIds and fragments
        // share one index, so 2 picks both the channel menu item and its fragment.
        findViewById<BottomNavigationView>(R.id.navView).selectedItemId = tabIds[index]
        idle()
        val tab = fragments[index] as WebViewFragment
        // HybridWebView wraps the platform view, and its view is cast to android.webkit.WebView so
        // the Robolectric shadow applies.
        return tab to tab.requireView().findViewById<HybridWebView>(R.id.webView).view as android.webkit.WebView
    }
    private fun android.webkit.WebView.call(module: String, method: String, json: String) {
        // The name must match the one the tab registered its bridge under, otherwise the cast
        // fails.
        val bridge = shadowOf(this).getJavascriptInterface("WkXfkBridge") as WkxfkBridge
        // The call runs on a separate thread and is joined, as a page's JavaScript call arrives
        // off the main thread; the idle that follows runs whatever the bridge posted to the UI.
        thread { bridge.call(module, method, json) }.join()
        idle()
    }

    @Test
    fun theWebTabsLoadTheirPagesWithTheHeadersAndTheToolBarFollowsThePage() {
        val main = Screens.start(Intent(app, MainActivity::class.java)) as MainActivity
        val base = ConfigLocator.getConfig().h5BaseUrl
        for ((index, path) in listOf(2 to "/channel", 3 to "/message")) {
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.tab(index).second.settings.mixedContentMode)
            val web = shadowOf(main.tab(index).second)
            // For tab 2 this expects h5BaseUrl + "/channel".
            assertEquals(base + path, web.lastLoadedUrl)
            assertEquals("tk-old-1002", web.lastAdditionalHttpHeaders["xfk-token"])
            assertEquals("android", web.lastAdditionalHttpHeaders["xfk-os-type"])
        }
        val (channel, web) = main.tab(2)
        val toolBar = channel.requireView().findViewById<Toolbar>(R.id.tool_bar)
        web.call("appearance", "showHiddenToolBar", """{"show":true}""")
        assertTrue(toolBar.isShown)
        web.call("appearance", "showHiddenToolBar", """{"show":false}""")
        assertEquals(View.GONE, toolBar.visibility)
        // The event names no tab; after the idle, the channel tab's last evaluated script must
        // dispatch it as a CustomEvent.
        JsApiHandler.postEvent("payResult", "{}")
        idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("new CustomEvent('payResult'"))
    }

    @Test
    fun anAsyncAnswerReachesTheTabWhosePageAsked() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A simulated GPS fix, which the location module answers with once the page asks.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.5; longitude = 114.25; time = 1 })
        val main = Screens.start(Intent(app, MainActivity::class.java)) as MainActivity
        val channel = main.tab(2).second
        val messages = main.tab(3).second
        // Recorded first, so the last assertion can show that the channel tab evaluated nothing
        // new.
        val before = shadowOf(channel).lastEvaluatedJavascript
        messages.call("location", "getLocation", """{"__hybrid_callback_name":"m1"}""")
        // The callback name m1 comes from the request's __hybrid_callback_name field, and the
        // reply must start as a call to window.hybridCallbacks['m1'] with 1000 as its first
        // argument.
        assertTrue(shadowOf(messages).lastEvaluatedJavascript.startsWith("window.hybridCallbacks['m1'](1000"))
        assertEquals(before, shadowOf(channel).lastEvaluatedJavascript)
    }
}
