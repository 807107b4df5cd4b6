/*
 * Takes a link from the "url" extra or, failing that, from the intent's data URI, and passes it to
 * UrlRouter without showing any screen of its own. When ActivityTracker counts no open activities,
 * it starts MainActivity before routing. The other lifecycle overrides only wrap the superclass
 * calls in NBS tracing calls.
 */
package com.norlarix.xfk.route

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import app.core.ActivityTracker
import app.link.UrlRouter
import com.norlarix.xfk.MainActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

//适配 Urls 的跳转
@NBSInstrumented
class SchemeFilterActivity : AppCompatActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SchemeFilterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        val pushType = intent.getStringExtra("pushType")
        val url = intent.getStringExtra("url")
        // finish() does not end this method: the rest of onCreate still runs, and the activity
        // closes afterwards.
        finish()//finish此页面，不需要此页面做任何事情
        // The "url" extra takes priority over intent.data. With neither present, the method closes
        // the NBS create trace and returns, so nothing is routed.
        val uri = if (url == null) {
            intent.data ?: run {
                NBSAppInstrumentation.activityCreateEndIns()
                return
            }
        } else {
            Uri.parse(url)
        }

        // A count of zero or less means no screen is tracked as open, as on a cold start from a
        // link. MainActivity is then started before the routed target.
        if (ActivityTracker.activityCount <= 0) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        UrlRouter.handleUrl(this, uri.toString())
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // NBS monitoring hooks for the activity lifecycle
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SchemeFilterActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SchemeFilterActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SchemeFilterActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SchemeFilterActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SchemeFilterActivity::class.java.name)
        super.onStop()
    }
}
