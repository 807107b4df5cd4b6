/*
 * Drives the app's own entry points the way a page script, a Hippy page and WeChat would, and
 * checks both directions on Robolectric. installWeChat has to run before any share, login or pay
 * call, because without the com.tencent.mm package the app only shows a toast. page and call pass
 * bridge JSON through WkxfkBridge and then drain the main looper. sentToWeChat polls started
 * Intents because thumbnails are fetched from a loopback HTTP server that image starts and stop
 * shuts down after each test. answer takes the reverse path: it sends a BaseResp through
 * MMessageActV2 from a context named com.tencent.mm, then starts the entry activity that this
 * reaches.
 */
package com.norlarix.xfk.wxapi

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import app.config.Preferences
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import app.ui.popup.ContactServiceDialog
import com.norlarix.xfk.R
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import com.sun.net.httpserver.HttpServer
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * WeChat share, login and pay: what the SDK sends to WeChat (the Intent it starts in com.tencent.mm),
 * and WeChat's answers delivered to the app's entries through the SDK's own channel.
 */
@RunWith(PhoneRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeChatTest {
    /**
     * Read again on every use, so each test sees the application Robolectric set up for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by image() and shut down in stop(); it stays null in tests that serve no image.
     */
    private var server: HttpServer? = null


    @After
    fun stop() {
        // A delay of 0 closes the server at once without waiting for open exchanges; the safe call
        // covers tests that never started one.
        server?.stop(0)
    }

    /** WeChat as a phone has it installed: its signature, and the pay entry its manifest names. */
    private fun installWeChat() {
        // Reads the SDK's own WX_APP_SIGNATURE constant by reflection, so the fake package carries
        // exactly the signature string the SDK holds for WeChat.
        val signature = ReflectionHelpers.getStaticField<String>(
            Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    // thePagePaysWithWeChat expects the pay Intent to target this class name, so
                    // this meta-data decides where the pay request goes.
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity")
                }
            }
        })
    }

    /** A page of the app (WebViewActivity), as the pages' bridge calls come from it. */
    private fun page(): WebViewActivity =
        Screens.start(Intent(app, WebViewActivity::class.java).putExtra("url", "http://localhost/page")) as WebViewActivity

    /** The bridge call the page's script makes, on the page's thread. */
    private fun call(page: Activity, module: String, method: String, json: String) {
        // Builds a new bridge bound to the page for every call; idle() then runs whatever the call
        // posted to the main thread.
        WkxfkBridge(page).call(module, method, json)
        idle()
    }

    /**
     * Runs every task queued on the paused main looper, including ones those tasks post in turn.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next Intent started towards WeChat, waiting for Glide's loads to finish. */
    private fun sentToWeChat(): Intent {
        // Waits at most about 300 × 20 ms, roughly 6 s, so slow image loads on other threads get
        // time to finish.
        repeat(300) {
            idle()
            // Every Intent popped while searching is consumed, even if it is not for WeChat.
            // firstOrNull stops at the first match, so a later request stays queued for the next
            // call.
            generateSequence { Screens.nextStarted() }.firstOrNull { it.component?.packageName == "com.tencent.mm" }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing sent to WeChat")
    }

    /** WeChat's answer, sent through the SDK's channel as WeChat sends it, started as the OS starts it. */
    private fun answer(resp: BaseResp, entry: String): Activity {
        // Overrides only the package name; everything else comes from the test application, so the
        // response is sent under com.tencent.mm.
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            // The entry is given relative to the app's package, for example app.packageName +
            // ".wxapi.WXPayEntryActivity".
            targetClassName = app.packageName + entry
            content = "weixin://sendresp"
            bundle = Bundle().apply {
                // Writes the response's errCode and fields such as code, state or prepayId into
                // the bundle the entry will read.
                resp.toBundle(this)
                putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
        // The Intent the channel just started; the !! makes the test fail here if nothing was
        // started.
        val intent = Screens.nextStarted()!!
        // If the manifest entry is an activity-alias, targetActivity names the real class;
        // otherwise the entry's own name is used. The Intent is then restarted under that class so
        // Screens.start can create it.
        val target = app.packageManager.getActivityInfo(intent.component!!, 0).let { it.targetActivity ?: it.name }
        return Screens.start(Intent(intent).setClassName(app, target))
    }

    /**
     * Encodes a blank width × height PNG and serves it at /goods.png; for example, image(400, 200)
     * yields a 400 × 200 image.
     */
    private fun image(width: Int, height: Int): String {
        val bytes = ByteArrayOutputStream().also {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the OS choose a free loopback port, and a backlog of 0 takes the system
        // default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Sends the exact length so the body is not chunked; use closes the response stream,
            // which ends the exchange.
            createContext("/goods.png") { it.sendResponseHeaders(200, bytes.size.toLong()); it.responseBody.use { out -> out.write(bytes) } }
            start()
        }
        return "http://localhost:${server!!.address.port}/goods.png"
    }

    /**
     * Decodes the bytes the SDK carried and returns (width, height), so tests compare image sizes
     * rather than bytes.
     */
    private fun ByteArray.size() = BitmapFactory.decodeByteArray(this, 0, this.size).let { it.width to it.height }

    @Test
    fun thePageSharesAWebPageToAFriendAndToMomentsWithAThumbnailOfItsImage() {
        installWeChat()
        val page = page()
        val json = """{"link":"http://localhost/goods/1","title":"好物","desc":"半价","imgUrl":"${image(400, 200)}"}"""

        // The two shares run in order and each sentToWeChat consumes one Intent, so friend and
        // moments cannot be swapped.
        call(page, "share", "shareWxFriend", json)
        val friend = SendMessageToWX.Req().apply { fromBundle(sentToWeChat().extras) }
        call(page, "share", "shareWxTimeLine", json)
        val moments = SendMessageToWX.Req().apply { fromBundle(sentToWeChat().extras) }

        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene)
        assertEquals("http://localhost/goods/1", (friend.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("好物", friend.message.title)
        assertEquals("半价", friend.message.description)
        // A 400 × 200 source has to arrive as a 100 × 100 square thumbnail, not as a 100 × 50
        // scaled copy.
        assertEquals(100 to 100, friend.message.thumbData.size())
    }

    @Test
    fun theContactDialogSharesItsImageAndFallsBackToTheBundledImageWhenItFails() {
        installWeChat()
        val dialog = ContactServiceDialog(page()).apply { show() }
        dialog.findViewById<Button>(R.id.bt_send_to_wechat).performClick()

        val req = SendMessageToWX.Req().apply { fromBundle(sentToWeChat().extras) }
        // The test expects the failed load to send the bundled ic_share_default at its own size,
        // while the thumbnail only has to be at most 100 pixels wide.
        val fallback = BitmapFactory.decodeResource(app.resources, R.mipmap.ic_share_default)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(fallback.width to fallback.height, (req.message.mediaObject as WXImageObject).imageData.size())
        assertTrue(req.message.thumbData.size().first <= 100)
    }

    @Test
    fun withoutWeChatAShareToastsAndSendsNothing() {
        // installWeChat is not called here, so no com.tencent.mm package exists, and the empty
        // link is accepted as input.
        call(page(), "share", "shareImg", """{"link":"","title":"t","desc":"d","imgUrl":"${image(50, 50)}"}""")
        // Waits up to about 100 × 20 ms for a toast; once one appears, the remaining rounds do
        // nothing.
        repeat(100) { if (Screens.toasts().isEmpty()) { Thread.sleep(20); idle() } }

        assertEquals(listOf("没有安装微信"), Screens.toasts())
        // Drains every started Intent; null means none of them was addressed to WeChat.
        assertNull(generateSequence { Screens.nextStarted() }.firstOrNull { it.component?.packageName == "com.tencent.mm" })
    }

    @Test
    fun hippysWxLoginSendsAnAuthRequestAndTheAnswerReachesTheHippyPage() {
        installWeChat()
        val hippy = Screens.start(Intent(app, HippyEventActivity::class.java)) as HippyEventActivity
        val toJs = mutableListOf<String>()
        // Records each call the native side makes into JS. HippyMap arguments contribute their
        // "data" string and any other argument its toString, joined with ", ".
        HippyEngine.jsCallListener = HippyEngine.JsCallListener { _, _, _, args -> toJs += args.joinToString { (it as? HippyMap)?.getString("data") ?: it.toString() } }
        // Calls the BridgeModule.wxLogin native method as the Hippy script would, with no
        // arguments and a fresh Promise.
        hippy.mHippyEngine!!.engineContext.callNativeMethod("BridgeModule", "wxLogin", null, Promise())
        val req = SendAuth.Req().apply { fromBundle(sentToWeChat().extras) }
        assertEquals("snsapi_userinfo", req.scope)

        // The response echoes the request's state and carries code auth-code-1, which must then
        // turn up in a wxAuthorizationSuccess call to JS.
        val entry = answer(SendAuth.Resp().apply { errCode = 0; code = "auth-code-1"; state = req.state }, ".wxapi.WXEntryActivity")
        idle()

        // The entry activity has to finish itself after passing the response on.
        assertTrue(entry.isFinishing)
        assertTrue(toJs.toString(), toJs.any { "wxAuthorizationSuccess" in it && "auth-code-1" in it })
    }

    @Test
    fun thePagePaysWithWeChatAndThePayAnswerReachesThePage() {
        installWeChat()
        val page = page()
        // Each JSON field is checked below against the PayReq that reached WeChat; "package" comes
        // back as packageValue.
        call(page, "pay", "payByWeixin", """{"appId":"wx-1","partnerId":"p-1","nonceStr":"n-1","package":"Sign=WXPay","prepayId":"pre-1","timeStamp":"1700000000","sign":"s-1"}""")
        val sent = sentToWeChat()
        val req = PayReq().apply { fromBundle(sent.extras) }
        assertEquals("com.tencent.mm.plugin.base.stub.WXPayEntryActivity", sent.component!!.className)
        assertEquals(listOf("wx-1", "p-1", "n-1", "Sign=WXPay", "pre-1", "1700000000", "s-1"),
            listOf(req.appId, req.partnerId, req.nonceStr, req.packageValue, req.prepayId, req.timeStamp, req.sign))

        // Re-reads the last script on every call. The page's WebView wraps a platform WebView
        // here, whose shadow records the most recently evaluated JavaScript.
        val script = { shadowOf(page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView).lastEvaluatedJavascript }
        val entry = answer(PayResp().apply { errCode = 0; prepayId = "pre-1" }, ".wxapi.WXPayEntryActivity")
        idle()
        assertTrue(entry.isFinishing)
        // errCode 0 has to reach the page as payResult with code 1000 and the text 支付成功.
        assertTrue(script(), "'payResult', {detail:JSON.parse('{\"code\":1000,\"data\":\"支付成功\"}')}" in script())

        // A second, cancelled response for the same prepayId. errCode -2 has to arrive as code
        // 2000 with the raw -2 as data, and only the latest script is checked.
        answer(PayResp().apply { errCode = -2; prepayId = "pre-1" }, ".wxapi.WXPayEntryActivity")
        idle()
        assertTrue(script(), "'payResult', {detail:JSON.parse('{\"code\":2000,\"data\":-2}')}" in script())
    }
}
