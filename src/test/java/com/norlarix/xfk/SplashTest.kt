/*
 * Tests the launch screen's first-run privacy dialog under Robolectric. Each test launches the
 * screen, acts on the dialog or on stored preferences, then checks which screen starts next and
 * what was saved under agree_protocol_detail. RxJava's computation scheduler is swapped for a
 * TestScheduler around each test, so any timed step on the screen only runs when tick triggers it.
 */
package com.norlarix.xfk

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config.ConfigLocator
import app.config.Preferences
import app.test.PhoneRunner
import app.test.Screens
import com.norlarix.xfk.hybrid.WebViewActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(PhoneRunner::class)
class SplashTest {
    private val timer = TestScheduler()

    @Before
    fun firstRun() {
        // Every Schedulers.computation() user gets this TestScheduler, so nothing timed on it runs
        // until triggerActions is called.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
    }

    @After
    fun resetTimer() {
        // Passing null restores the default computation scheduler so later tests are unaffected.
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    private fun privacyDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Drains the main looper, runs the actions due at the test scheduler's current virtual time
     * without advancing it, then drains again so work they post back to the main thread runs
     * before the started intent is read.
     */
    private fun tick(): android.content.Intent? {
        shadowOf(Looper.getMainLooper()).idle()
        timer.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        return Screens.nextStarted()
    }

    @Test
    fun agreeingStoresItAndMovesOnAndTheNextStartAsksNoMore() {
        val splash = Screens.launch()
        val dialog = privacyDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog as Dialog).isCancelable)
        assertFalse(shadowOf(dialog as Dialog).isCancelableOnTouchOutside)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Agreeing starts the guide after one looper drain, with no scheduler trigger.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Preferences.getBoolean("agree_protocol_detail", false))
        assertEquals(GuideActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)

        Screens.launch()
        // Passes only if no newly shown dialog replaced the first one, so a stored agreement skips
        // the prompt.
        assertFalse(ShadowDialog.getLatestDialog().let { it != dialog && it.isShowing })
        assertEquals(GuideActivity::class.java.name, tick()!!.component!!.className)
    }

    @Test
    fun decliningMovesOnWithoutStoringIt() {
        Screens.launch()
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        assertEquals(GuideActivity::class.java.name, tick()!!.component!!.className)
        assertFalse(Preferences.getBoolean("agree_protocol_detail", false))
    }

    @Test
    fun theLinksOpenTheAgreementsInTheWebPageScreen() {
        Screens.launch()
        val message = privacyDialog().findViewById<TextView>(R.id.message)!!
        val text = message.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        val base = ConfigLocator.getConfig().h5BaseUrl
        // zip pairs the spans in text order with the paths, so the first link must open
        // /userRegister and the second /privacyPolicy.
        for ((link, path) in links.zip(listOf("/userRegister", "/privacyPolicy"))) {
            link.onClick(message)
            val page = Screens.nextStarted()!!
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(base + path, page.getStringExtra("url"))
        }
        // Checked after the loop because zip stops at the shorter list and would hide a missing or
        // extra link.
        assertEquals(2, links.size)
        assertTrue(privacyDialog().isShowing)
    }

    @Test
    fun afterTheGuideTheSplashOpensMain() {
        Preferences.putBoolean("agree_protocol_detail", true)
        Preferences.putBoolean("show_guide", false)
        val splash = Screens.launch()
        // Nothing starts before the scheduler is triggered, even with both preferences set.
        assertNull(Screens.nextStarted())

        assertEquals(MainActivity::class.java.name, tick()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
