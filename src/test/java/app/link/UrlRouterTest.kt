/*
 * Checks how UrlRouter sends each kind of URL to its destination, and how WebViewActivity's web
 * client passes links back to it. Each case calls handleUrl with the application context and then
 * pops the next started intent through Screens.nextStarted, so every assertion consumes exactly
 * the intent that the call before it queued. The app's own scheme, the hippy scheme, http(s),
 * intent: URIs and relative paths each lead to one of the app's screens. A scheme the app does not
 * own goes to the platform only once some activity resolves it.
 */
package app.link

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import app.config.ConfigLocator
import app.config.Preferences
import app.event.RxBus
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.norlarix.xfk.R
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.model.SwitchCategoryFragmentEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(PhoneRunner::class)
class UrlRouterTest {
    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * Runs the tasks queued on the main looper, so work that the page posted during setup has
     * finished before its views are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Pops the next started intent, fails unless it opens WebViewActivity, and returns its url
     * extra; because it consumes the intent, two calls read two different starts.
     */
    private fun pageUrl(): String? = Screens.nextStarted()!!.also {
        assertEquals(WebViewActivity::class.java.name, it.component!!.className)
    }.getStringExtra("url")

    /**
     * Registers a foreign activity for ACTION_VIEW on the given URL in the shadow package manager,
     * so that resolving a view intent for it succeeds as it would on a phone with a handler
     * installed.
     */
    private fun canView(url: String) {
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "other.app.Viewer" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), info)
    }

    @Test
    fun eachKindOfUrlGoesWhereItBelongs() {
        // The url parameter is percent-encoded; the assertions below expect it to arrive decoded,
        // and full=true to become a boolean extra.
        assertTrue(UrlRouter.handleUrl(app, "wkxfk://hybrid/web?url=https%3A%2F%2Fh5.example%2Fa&full=true"))
        val route = Screens.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, route.component!!.className)
        assertEquals("https://h5.example/a", route.getStringExtra("url"))
        assertTrue(route.getBooleanExtra("full", false))

        // test() subscribes before the call, so an event that handleUrl posts at once is counted;
        // the category link must start no activity.
        val switches = RxBus.getInstance().toObservable().ofType(SwitchCategoryFragmentEvent::class.java).test()
        assertTrue(UrlRouter.handleUrl(app, "wkxfk://pub/category?categoryId=12"))
        assertEquals(1, switches.valueCount())
        assertNull(Screens.nextStarted())

        // The page name comes from the host, params arrives decoded as JSON, and
        // _status_bar_transparent=1 is expected to become isTransparent = true.
        assertTrue(UrlRouter.handleUrl(app, "wkhippy://goods?params=%7B%22id%22%3A1%7D&_status_bar_transparent=1"))
        val hippy = Screens.nextStarted()!!
        assertEquals(HippyEventActivity::class.java.name, hippy.component!!.className)
        assertEquals("goods", hippy.getStringExtra("page"))
        assertEquals("{\"id\":1}", hippy.getStringExtra("params"))
        assertTrue(hippy.getBooleanExtra("isTransparent", false))

        assertTrue(UrlRouter.handleUrl(app, "https://h5.example/b"))
        assertEquals("https://h5.example/b", pageUrl())
        assertTrue(UrlRouter.handleUrl(app, "intent://h5.example/c#Intent;scheme=https;end"))
        assertEquals("https://h5.example/c", pageUrl())
        // A path that begins with a slash is resolved against the configured h5 base URL, e.g.
        // base + "/voucher?from=app".
        assertTrue(UrlRouter.handleUrl(app, "/voucher?from=app"))
        assertEquals(ConfigLocator.getConfig().h5BaseUrl + "/voucher?from=app", pageUrl())

        // With no resolving activity, the call returns false and starts nothing; after canView,
        // the same URL goes out as ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK, which a start from the
        // application context requires.
        assertFalse(UrlRouter.handleUrl(app, "tel:10086"))
        canView("tel:10086")
        assertTrue(UrlRouter.handleUrl(app, "tel:10086"))
        val view = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("tel:10086", view.dataString)
        assertTrue(view.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun pagesRouteTheirNonHttpLinksAndOpenWeChatPayThroughItsRedirect() {
        UrlRouter.handleUrl(app, "https://h5.example/order")
        // Builds the page from the intent that handleUrl queued, so the page has the URL that the
        // pay dialog later uses as its base.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Screens.nextStarted()!!).setup().get()
        idle()
        // The page's web view wraps a platform WebView; unwrapping it lets the shadow return the
        // client that the page installed.
        val web = page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView
        val client = shadowOf(web).webViewClient
        // An http link stays in the page (false); the hippy link is routed out and reported as
        // handled (true).
        @Suppress("DEPRECATION")
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.example/other"))
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(web, "wkhippy://goods"))
        assertEquals(HippyEventActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        // An intent: URI that resolves to no activity is still consumed (true), but nothing is
        // started.
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;Q.x=1;end"))
        assertNull(Screens.nextStarted())

        // The WeChat Pay URL is not loaded in the page; a PayRedirectDialog loads HTML containing
        // it, with the page's URL as the base URL.
        val pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=p1"
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(web, pay))
        val dialog = ShadowDialog.getLatestDialog() as PayRedirectDialog
        assertTrue(dialog.isShowing)
        val redirect = dialog.findViewById<com.tencent.smtt.sdk.WebView>(R.id.dialog_webview).view as android.webkit.WebView
        val load = shadowOf(redirect).lastLoadDataWithBaseURL
        assertEquals("https://h5.example/order", load.baseUrl)
        assertTrue(load.data.contains(pay))
        // The dialog's own web client hands the weixin: link to the platform once an activity
        // resolves it, and the dialog then closes.
        canView("weixin://wap/pay?p1")
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(redirect).webViewClient.shouldOverrideUrlLoading(redirect, "weixin://wap/pay?p1"))
        assertEquals("weixin://wap/pay?p1", Screens.nextStarted()!!.dataString)
        assertFalse(dialog.isShowing)
    }
}
