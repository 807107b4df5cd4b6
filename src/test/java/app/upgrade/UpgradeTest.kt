/*
 * Exercises upgrades through Bugly's Beta. A received upgrade strategy must start BetaActivity
 * showing the app's dialog layout. The web page's bridge and the Hippy bridge module must each
 * trigger a check that ends in one of Beta's own toasts. Before every test, Beta is initialised
 * again for the host's process. The methods run in name order because Beta keeps the context of
 * its first init. Results arrive from other threads, so waitFor polls while running the main
 * looper.
 */
package app.upgrade

import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import app.test.PhoneRunner
import app.test.Screens
import com.blankj.utilcode.util.AppUtils
import com.norlarix.xfk.R
import com.norlarix.xfk.hippy.HippyEventActivity
import com.norlarix.xfk.hybrid.WebViewActivity
import com.norlarix.xfk.hybrid.jsapi.WkxfkBridge
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.ui.BetaActivity
import com.tencent.mtt.hippy.modules.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Upgrades through Bugly's Beta: its dialog with the app's layout and listener, and the checks. */
@RunWith(PhoneRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // Beta keeps the context of its first init: its dialog test runs first
class UpgradeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Beta inits only in the process its initProcessName names (the package, by default), and it reads the current
     * process's name from /proc/<pid>/cmdline, which under the JVM is not the package name as on a phone: so App's
     * Bugly.init left Beta uninitialised. Here Beta is told the host's process and inits as it does on a phone.
     */
    @Before
    fun initBeta() {
        // The process name is the text before the first NUL in cmdline; where /proc cannot be
        // read, the pid as a string is used instead.
        Beta.initProcessName = runCatching { File("/proc/${Process.myPid()}/cmdline").readText().substringBefore('\u0000') }
            .getOrDefault(Process.myPid().toString())
        Beta.init(app, false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> waitFor(what: () -> T?): T {
        // Up to 250 tries 20 ms apart, about 5 seconds plus looper time; the first non-null result
        // returns from waitFor at once.
        repeat(250) { idle(); what()?.let { return it }; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    @Test
    fun betasDialogIsFilledByTheListener() {
        Screens.launch()
        val now = System.currentTimeMillis()
        // What Beta does with the upgrade strategy that Bugly's server answers.
        Beta.onUpgradeReceived("新版本", 1, "修复若干问题", now, 2, 2, "1.0.1", "http://localhost/xfk.apk",
            4L, "md5", "", 0, 1, 0L, "s-1", true, false, 0, "", now)
        // Beta may queue other starts as well; only BetaActivity's intent is taken, and intents
        // popped before it are discarded.
        val intent = waitFor { generateSequence { Screens.nextStarted() }.firstOrNull { it.component?.className == BetaActivity::class.java.name } }
        val beta = Screens.start(intent)

        assertEquals(R.layout.dialog_upgrade, Beta.upgradeDialogLayoutId)
        // The list of texts serves as the failure message, so a mismatch shows what the screen
        // held.
        assertTrue(Screens.texts().toString(), Screens.texts().containsAll(listOf(AppUtils.getAppName() + "版本升级", "版本更新说明：修复若干问题")))
        beta.findViewById<View>(R.id.ok).performClick()
        assertTrue(beta.isFinishing)
    }

    @Test
    fun thePageAndHippyAskBetaToCheck() {
        // Any of Beta's three toasts counts, since which one appears depends on what the check
        // gets back.
        val answers = setOf(Beta.strToastCheckingUpgrade, Beta.strToastYourAreTheLatestVersion, Beta.strToastCheckUpgradeError)
        val page = Screens.start(Intent(app, WebViewActivity::class.java).putExtra("url", "http://localhost/page"))
        WkxfkBridge(page).call("platform", "checkUpgrade", """{"isManual":true,"isSilence":false}""")
        assertTrue(answers.containsAll(waitFor { Screens.toasts().takeIf { it.isNotEmpty() } }))
        // Sleeping and then idling lets late toasts from the page's check arrive before the list
        // is cleared, so they are not counted for Hippy.
        Thread.sleep(500)
        idle()
        shadowOf(app).shownToasts.clear()

        val hippy = Screens.start(Intent(app, HippyEventActivity::class.java)) as HippyEventActivity
        // Calls the bridge module's upgrade method straight through the engine, with an empty
        // Promise, as Hippy script would.
        hippy.mHippyEngine!!.engineContext.callNativeMethod("BridgeModule", "upgrade", null, Promise())
        assertTrue(answers.containsAll(waitFor { Screens.toasts().takeIf { it.isNotEmpty() } }))
    }
}
