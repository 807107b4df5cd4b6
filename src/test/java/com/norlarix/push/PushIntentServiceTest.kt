/*
 * Feeds Getui commands to the app's push intent service the way the SDK does. deliver builds an
 * intent carrying the action code, the message and the client id, runs the service's handleIntent
 * on the test thread, and then idles the main looper for posted work. The tests check the
 * acknowledgement and notification of a transmitted message, and that tapping it routes its URL.
 * They also check that a new client id reaches the Shop server's xfk.devices map with its
 * signature, and the log lines for tag and alias results.
 */
package com.norlarix.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.test.PhoneRunner
import app.test.Screens
import app.sign.SignHelper
import com.blankj.utilcode.util.AppUtils
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.igexin.sdk.PushConsts
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.norlarix.xfk.KefuActivity
import com.norlarix.xfk.route.SchemeFilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.Serializable

/** Push: what Getui delivers to the intent service that App registers, as the push SDK delivers it. */
@RunWith(PhoneRunner::class)
class PushIntentServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun deliver(action: Int, message: Serializable? = null, clientId: String? = null) {
        val push = PushManager.getInstance()
        // Extras are put even when null; the service must cope with the ones that a command does
        // not use.
        val intent = Intent(app, push.intentServiceClass).putExtra(PushConsts.CMD_ACTION, action)
            .putExtra(PushConsts.KEY_MESSAGE, message).putExtra(PushConsts.KEY_CLIENT_ID, clientId)
        // handleIntent runs onHandleIntent synchronously, so the service's work is done when
        // deliver returns, apart from posted tasks.
        Robolectric.buildIntentService(push.intentServiceClass, intent).create().handleIntent()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTransmittedMessageIsAcknowledgedAndNotifiedAndItsTapRoutesTheUrl() {
        val push = PushManager.getInstance()
        assertEquals(PushService::class.java, push.serviceClass)
        assertEquals(PushIntentService::class.java, push.intentServiceClass)

        val payload = """{"title":"上新啦","content":"今日特价","url":"wkxfk://user/kefu"}"""
        // The JSON payload travels as bytes; the notification must take its title and content from
        // it, and the tap must take its url.
        deliver(PushConsts.GET_MSG_DATA, GTTransmitMessage("app-1", app.packageName, "cid-1", "task-1", "msg-1", payload.toByteArray()))

        // The feedback string is taskId/messageId/action code, and the code expected here is
        // 90001.
        assertTrue(push.feedbacks.contains("task-1/msg-1/90001"))
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The notification channel's id is expected to be the app's name.
        assertEquals(AppUtils.getAppName(), notification.channelId)
        assertEquals(com.norlarix.xfk.R.mipmap.ic_launcher, notification.smallIcon.resId)
        assertEquals("上新啦", shadowOf(notification).contentTitle)
        assertEquals("今日特价", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SchemeFilterActivity::class.java.name, tap.component!!.className)
        Screens.start(tap)
        assertTrue(generateSequence { Screens.nextStarted() }.any { it.component?.className == KefuActivity::class.java.name })
    }

    @Test
    fun aNewClientIdIsReportedToTheServerWithItsSignature() {
        deliver(PushConsts.GET_CLIENTID, clientId = "cid-42")

        // devices is the server's live map, filled from another thread, so the loop polls it up to
        // 250 times, 20 ms apart, while running the looper.
        @Suppress("UNCHECKED_CAST")
        val devices = System.getProperties()["xfk.devices"] as Map<String, String>
        repeat(250) { if ("cid-42" !in devices) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // The stored value must be the signature over the client id, "1" and GrowingIO's visitor
        // id, in that order.
        assertEquals(SignHelper.sign(listOf("cid-42", "1", AbstractGrowingIO.getInstance().visitUserId)), devices["cid-42"])
    }

    @Test
    fun tagAndAliasResultsLogTheirTexts() {
        deliver(PushConsts.SET_TAG_RESULT, SetTagCmdMessage("sn-1", "0", PushConsts.SET_TAG_RESULT))
        deliver(PushConsts.BIND_ALIAS_RESULT, BindAliasCmdMessage("sn-2", "30005", PushConsts.BIND_ALIAS_RESULT))

        val logs = ShadowLog.getLogsForTag("Push").map { it.msg }
        // Each log line joins the sn, the code and a string resource: code 0 must map to
        // add_tag_success, and 30005 to bind_alias_error_cid_lost.
        assertTrue(logs.toString(), "settag result sn = sn-1, code = 0, text = " + app.getString(R.string.add_tag_success) in logs)
        assertTrue(logs.toString(), "bindAlias result sn = sn-2, code = 30005, text = " + app.getString(R.string.bind_alias_error_cid_lost) in logs)
    }
}
