/*
 * Exercises WebViewActivity as the app's links open it. A URL starting with http goes through
 * UrlRouter, and anything else goes through the ARouter path /hybrid/web with a url extra; the
 * intent that routing started is then built into a real activity. Tests reach the platform WebView
 * inside the activity and read its shadow for the loaded URL, headers, clients, listeners and the
 * last script evaluated. Covered are request headers, the error page and reload, the title,
 * lifecycle events, the nav bar taken from the URL or set at runtime, back handling, image long
 * presses and downloads.
 */
package com.norlarix.xfk.hybrid

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config.Preferences
import app.core.DeviceInfo
import app.ext.encodeBase64
import app.link.UrlRouter
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.alibaba.android.arouter.launcher.ARouter
import com.norlarix.xfk.R
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** The web page screen, opened through its route as the app's links open it. */
@RunWith(PhoneRunner::class)
class WebViewActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * Screens.nextStarted returns the intent the routing just started, and the !! fails the test
     * if routing started nothing. setup runs the activity through create, start and resume, and
     * the idle drains the work those steps posted, such as the page load.
     */
    private fun open(url: String?): ActivityController<WebViewActivity> {
        // The comparison with true is false both for null and for "", so both of those go through
        // ARouter.
        if (url?.startsWith("http") == true) UrlRouter.handleUrl(app, url)
        else ARouter.getInstance().build("/hybrid/web").withString("url", url).navigation(app)
        return Robolectric.buildActivity(WebViewActivity::class.java, Screens.nextStarted()!!).setup().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The layout holds a com.tencent.smtt.sdk WebView; its view property is cast to the platform
     * WebView so Robolectric's shadow can read it.
     */
    private fun WebViewActivity.web() = findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView
    /**
     * Each evaluated script replaces this value, so an assertion sees only the latest one.
     */
    private fun WebViewActivity.script() = shadowOf(web()).lastEvaluatedJavascript

    @Test
    fun thePageLoadsWithTheAppHeadersTheTokenOnlyWhenLoggedIn() {
        val page = open("https://h5.example/goods?id=1").get()
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.web().settings.mixedContentMode)
        val web = shadowOf(page.web())
        assertEquals("https://h5.example/goods?id=1", web.lastLoadedUrl)
        val headers = web.lastAdditionalHttpHeaders
        assertEquals(DeviceInfo.getUuid(), headers["xfk-uuid"])
        assertEquals("android", headers["xfk-os-type"])
        // Without a login the headers are exactly these four keys, with no xfk-token. They are
        // sorted so the comparison does not depend on map order.
        assertEquals(listOf("xfk-app-ver", "xfk-os-type", "xfk-os-ver", "xfk-uuid"), headers.keys.sorted())
        assertTrue(web.getJavascriptInterface("WkXfkBridge") is WkxfkBridge)

        SessionManager.getInstance().login(UserInfo(xfkToken = "t-9", id = "9"))
        // After login, a newly opened page sends the session token t-9.
        assertEquals("t-9", shadowOf(open("https://h5.example/").get().web()).lastAdditionalHttpHeaders["xfk-token"])
        // An empty url makes the activity finish during setup.
        assertTrue(open("").get().isFinishing)
    }

    @Test
    fun errorPageRefreshTitleAndLifecycleReachThePage() {
        val controller = open("https://h5.example/a")
        val page = controller.get()
        val web = page.web()
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "https://h5.example/a", null)
        // The order started, error, finished mirrors a failed load; the error page must still be
        // shown after onPageFinished runs.
        @Suppress("DEPRECATION") client.onReceivedError(web, -2, "host", "https://h5.example/a")
        client.onPageFinished(web, "https://h5.example/a")
        assertTrue(page.findViewById<View>(R.id.error_page).isShown)
        page.findViewById<View>(R.id.refresh).performClick()
        // The refresh button reloads the WebView exactly once.
        assertEquals(1, shadowOf(web).reloadInvocations)

        shadowOf(web).webChromeClient.onReceivedTitle(web, "好物推荐")
        assertEquals("好物推荐", page.findViewById<TextView>(R.id.titleView).text.toString())

        // Pausing and resuming send pageOnPause and pageOnResume to the page as CustomEvents, and
        // the idle lets the posted script run.
        controller.pause(); idle()
        assertTrue(page.script().contains("new CustomEvent('pageOnPause'"))
        controller.resume(); idle()
        assertTrue(page.script().contains("new CustomEvent('pageOnResume'"))
    }

    @Test
    fun theNavBarComesFromTheUrlAndItsRightButtonRunsItsActionOrEvent() {
        val nav = """{"navBar":{"title":"订单","onBackEvent":"leave","rightButton":{"text":"分享","action":"share()"}}}"""
        // The nav bar JSON is base64 encoded and then URL-encoded twice into the __wkxfk
        // parameter. The activity must undo every layer to read the title, the button text and the
        // action.
        val page = open("https://h5.example/o?__wkxfk=" + Uri.encode(Uri.encode(nav.encodeBase64()))).get()
        val button = page.findViewById<TextView>(R.id.custom_top_button)
        assertEquals("订单", page.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals("分享", button.text.toString())
        button.performClick()
        // A right button with an action evaluates the action string exactly as given, with nothing
        // wrapped around it.
        assertEquals("share()", page.script())

        val bar = NavBarAppearance().apply {
            // This time the button has an image and an event instead of text and an action. The
            // detail value holds a real newline, to test escaping.
            rightButton = NavBarRightButton().apply { imageName = "ic_close"; event = EventAction("tap", mapOf("who" to "a\nb")) }
        }
        page.setNavBarAppearance(bar)
        val image = page.findViewById<ImageView>(R.id.custom_top_image)
        assertNotNull(image.drawable)
        image.performClick(); idle()
        // The detail is passed through JSON.parse of a single-quoted JS string. The raw Kotlin
        // string holds backslash backslash n, so the JS literal yields the JSON text a\nb, which
        // JSON.parse turns back into the newline.
        assertEquals("""document.dispatchEvent(new CustomEvent('tap', {detail:JSON.parse('{"who":"a\\nb"}')}));""", page.script())

        // __wkxfk_nav_hidden=1 in the URL hides the whole top bar.
        val hidden = open("https://h5.example/d?__wkxfk_nav_hidden=1").get()
        assertFalse(hidden.findViewById<View>(R.id.topBar).isShown)
    }

    @Test
    fun backSendsThePagesBackEventElseGoesBackInHistoryElseCloses() {
        val withEvent = open("https://h5.example/e").get()
        // With onBackEvent set, the back button dispatches that event to the page and the activity
        // stays open.
        withEvent.setNavBarAppearance(NavBarAppearance().apply { onBackEvent = "leave" })
        withEvent.findViewById<View>(R.id.back).performClick(); idle()
        assertTrue(withEvent.script().contains("new CustomEvent('leave'"))
        assertFalse(withEvent.isFinishing)

        val page = open("https://h5.example/f").get()
        // Without a back event, onBackPressed goes back in the WebView's history while canGoBack
        // is true, and finishes the activity only once it is false.
        shadowOf(page.web()).setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, shadowOf(page.web()).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(page.web()).setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aLongPressOnAnImageAsksAndSavesItAndADownloadOpensTheBrowser() {
        val page = open("https://h5.example/g").get()
        val web = page.web()
        // The hit test reports an image together with its URL, which the long-click listener acts
        // on.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE, "https://img.example/1.png"))
        // The listener returns true to consume the press, and it shows an AlertDialog.
        assertTrue(shadowOf(web).onLongClickListener.onLongClick(web))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Confirming asks for WRITE_EXTERNAL_STORAGE before the save. Under Robolectric the
        // request shows up as a started intent carrying the platform's request-permissions action
        // and names extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        val ask = Screens.nextStarted()!!
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.single())

        // The download is handed to an ACTION_VIEW intent for the URL, not fetched inside the app.
        shadowOf(web).downloadListener.onDownloadStart("https://h5.example/app.apk", "ua", "", "application/octet-stream", 10L)
        val browser = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://h5.example/app.apk", browser.dataString)
    }
}
