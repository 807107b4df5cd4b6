/*
 * Checks SchemeFilterActivity, the entry point for deep links and push URLs. It routes the link
 * and finishes itself. When ActivityTracker reports no open screen, it also starts MainActivity
 * after the target, so Main lies beneath the target.
 */
package com.norlarix.xfk.route

import android.content.Intent
import app.config.Preferences
import app.core.ActivityTracker
import app.session.SessionManager
import app.test.PhoneRunner
import app.test.Screens
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.xfk.hybrid.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Deep links and push URLs, delivered by the OS to the scheme entry. */
@RunWith(PhoneRunner::class)
class SchemeFilterTest {
    @Before
    fun noScreenOpen() {
        // activityCount is shared static state, so it is reset here and each test starts as a cold
        // launch.
        ActivityTracker.activityCount = 0
    }

    @Test
    fun aDeepLinkStartsMainBeneathWhenNoScreenIsOpenRoutesAndCloses() {
        val entry = Screens.launch("wkxfk://hybrid/web?url=https%3A%2F%2Fh5.example%2Fd")
        assertTrue(entry is SchemeFilterActivity)
        assertTrue(entry.isFinishing)
        // The target is started first and Main second; nextStarted returns the intents in that
        // order.
        val page = Screens.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The percent-encoded url query parameter arrives decoded in the extra.
        assertEquals("https://h5.example/d", page.getStringExtra("url"))
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    @Test
    fun withAScreenOpenOnlyTheTargetOpensAndThePushUrlExtraWins() {
        // With one screen counted as open, no Main is started after the target.
        ActivityTracker.activityCount = 1
        val push = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("wkxfk://goods/main"))
            .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity::class.java)
            .putExtra("url", "wkhippy://goods?params=1")
        assertTrue(Screens.start(push).isFinishing)
        assertEquals(HippyEventActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        // Null proves nothing else, Main included, was started.
        assertNull(Screens.nextStarted())

        assertTrue(Screens.launch("wkhippy://detail") is SchemeFilterActivity)
        // For a wkhippy link, the host becomes the page extra.
        assertEquals("detail", Screens.nextStarted()!!.getStringExtra("page"))
    }
}
