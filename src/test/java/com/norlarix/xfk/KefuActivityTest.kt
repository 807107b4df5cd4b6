/*
 * Opens the customer service route as an outside link would, and reads what KefuActivity handed to
 * Qiyu's Unicorn: the user id, the chat title and the info list. The list is a JSON array of key,
 * value and hidden entries. KefuActivity must finish once it has opened the chat. openKefu turns
 * the list into an ordered map, with hidden entries marked by a suffix.
 */
package com.norlarix.xfk

import app.config.Preferences
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.blankj.utilcode.util.AppUtils
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.norlarix.xfk.account.UserInfo
import com.qiyukf.unicorn.api.Unicorn
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Customer service: the route /user/kefu hands the user's info to Qiyu and opens its chat. */
@RunWith(PhoneRunner::class)
class KefuActivityTest {
    @Before
    fun reset() {
        Unicorn.logout()
    }

    /** Opens wkxfk://user/kefu as a link would and returns the info list as key -> value (hidden). */
    private fun openKefu(): Map<String, String> {
        Screens.launch("wkxfk://user/kefu")
        // first() throws unless the launch through the app's link entry went on to request
        // KefuActivity; starts popped before it are dropped.
        val intent = generateSequence { Screens.nextStarted() }.first { it.component?.className == KefuActivity::class.java.name }
        assertTrue(Screens.start(intent).isFinishing)
        assertEquals("在线客服", Unicorn.lastTitle)
        val items = JSONArray(Unicorn.userInfo.data)
        return (0 until items.length()).map { items.getJSONObject(it) }.associate {
            // optString gives "" for a missing value, so a hidden email with no value reads "
            // (hidden)".
            it.getString("key") to it.optString("value") + (if (it.getBoolean("hidden")) " (hidden)" else "")
        }
    }

    @Test
    fun aLoggedInUsersInfoGoesToQiyuAndTheServiceOpens() {
        SessionManager.getInstance().login(UserInfo(xfkToken = "t-1", id = "42", nickName = "小王", binding = "13812345678"))

        val info = openKefu()

        assertEquals("42", Unicorn.userInfo.userId)
        assertEquals(mapOf("email" to " (hidden)", "version" to AppUtils.getAppVersionName(),
            "visitUserId" to AbstractGrowingIO.getInstance().visitUserId, "real_name" to "小王",
            "mobile_phone" to "13812345678", "is_login" to "已登录", "user_id" to "42"), info)
    }

    @Test
    fun aGuestIsReportedAsNotLoggedIn() {
        val info = openKefu()

        assertEquals("", Unicorn.userInfo.userId)
        // associate keeps the insertion order, so this also checks that a guest gets exactly these
        // four keys in this order.
        assertEquals(listOf("email", "version", "visitUserId", "is_login"), info.keys.toList())
        assertEquals("未登录", info["is_login"])
    }
}
