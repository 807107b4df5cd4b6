/*
 * Drives the guide that the splash opens for a new user. A TestScheduler is installed as the
 * computation scheduler, so time moves only when the test advances it. guideScreen goes from the
 * launcher through the splash, fires its due timers, and builds the GuideActivity it asked for;
 * pass advances the virtual clock and then runs the looper. The guide has four pages that turn
 * every three seconds, each with its own indicator drawable. It ends in MainActivity with
 * show_guide stored as false.
 */
package com.norlarix.xfk

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.config.Preferences
import app.test.PhoneRunner
import app.test.Screens
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

@RunWith(PhoneRunner::class)
class GuideTest {
    /**
     * One virtual clock per test, since JUnit creates a new instance for each test.
     */
    private val timer = TestScheduler()

    @Before
    fun agreed() {
        Preferences.putBoolean("agree_protocol_detail", true)
        // Every computation scheduler is replaced, so timers on it fire only on triggerActions or
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
    }

    @After
    fun resetTimer() {
        // Restores the default, so later tests get real computation threads.
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    /** From the start: the splash sends a new user to the guide. */
    private fun guideScreen(): ActivityController<GuideActivity> {
        Screens.launch()
        // Runs only the actions due at the current virtual time, i.e. the splash's zero-delay
        // timer.
        timer.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = Screens.nextStarted()!!
        assertEquals(GuideActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GuideActivity::class.java, intent).setup()
    }

    private fun guide() = guideScreen().get()

    private fun pass(seconds: Long) {
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun GuideActivity.indicator() =
        shadowOf(findViewById<ImageView>(R.id.iv_indicator).drawable).createdFromResId

    @Test
    fun theGuideTurnsEveryThreeSecondsAndEndsInMain() {
        val guide = guide()
        val pager = guide.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(4, pager.adapter!!.itemCount)
        val indicators = listOf(
            R.mipmap.guide_indicator_page1, R.mipmap.guide_indicator_page2,
            R.mipmap.guide_indicator_page3, R.mipmap.guide_indicator_page4
        )
        // After 3, 6 and 9 seconds, the pager is on pages 1, 2 and 3 with matching indicators; the
        // fourth advance, at 12 seconds, ends the guide.
        for (page in 1..3) {
            pass(3)
            assertEquals(page, pager.currentItem)
            assertEquals(indicators[page], guide.indicator())
        }
        assertFalse(guide.isFinishing)
        pass(3)

        assertTrue(guide.isFinishing)
        assertFalse(Preferences.getBoolean("show_guide", true))
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    @Test
    fun goEndsTheGuideAtOnce() {
        val guide = guide()
        guide.findViewById<TextView>(R.id.go).performClick()

        assertTrue(guide.isFinishing)
        assertFalse(Preferences.getBoolean("show_guide", true))
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    @Test
    fun aDestroyedGuideNoLongerFollowsThePages() {
        val screen = guideScreen()
        val pager = screen.get().findViewById<ViewPager2>(R.id.viewPager)
        // After destroy, a page change must no longer reach the indicator, which keeps page 1's
        // drawable.
        screen.pause().stop().destroy()
        pager.setCurrentItem(2, false)
        assertEquals(R.mipmap.guide_indicator_page1, screen.get().indicator())
    }
}
