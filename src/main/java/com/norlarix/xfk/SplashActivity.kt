/*
 * Decides where the app goes after launch. Until the "agree_protocol_detail" preference is true,
 * onViewCreated shows the privacy dialog: agreeing navigates at once, and declining starts the
 * countdown, so both answers leave the screen. Once the user has agreed, the countdown starts and
 * the skip view gets a click handler. goToNext sends the user to the guide route while
 * "show_guide" is true and to the main route otherwise, then finishes this activity. No preference
 * is written here.
 */
package com.norlarix.xfk

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.norlarix.base.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.blankj.utilcode.util.BarUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import app.config.Preferences
import app.core.DialogHelper
import app.ext.show

@NBSInstrumented
class SplashActivity : BaseActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onGetLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Tracing starts before super.onCreate and activityCreateEndIns runs after it, so the base
     * class setup falls between the two calls.
     */
    public override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(this@SplashActivity.javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@SplashActivity.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this@SplashActivity.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@SplashActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this@SplashActivity.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this@SplashActivity.javaClass.name)
        super.onStop()
    }

    /**
     * A zero-delay timer observed on the main thread: goToNext runs on the main thread just after
     * the current work, not inside onViewCreated.
     */
    fun startCountdown() {
        subscribe(
            Observable.timer(0, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.goToNext() }
        )
    }

    /**
     * Both branches route and then finish; show_guide defaults to true, so the guide is shown
     * until something outside this class sets it false.
     */
    fun goToNext() {
        if (Preferences.getBoolean("show_guide", true)) {
            navigationTo("/goods/guide")
            // finish() removes the splash from the back stack, so pressing Back on the next screen
            // does not return here.
            finish()
        } else {
            navigationTo("/goods/main")
            finish()
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT, true)
        // Passing false keeps the status bar out of light mode over the transparent bar.
        BarUtils.setStatusBarLightMode(this, false)
        // The skip view gets false through show before either branch, and only the agreed branch
        // below attaches a click handler to it.
        findViewById<TextView>(R.id.skip).show(false)
        // Defaults to false, so a fresh install always sees the privacy dialog first.
        if (!Preferences.getBoolean("agree_protocol_detail", false)) {
            DialogHelper.showPrivacyDialog(
                this
            ) { isAgree ->
                if (isAgree) {
                    goToNext()
                } else {
                    // Declining does not block: the countdown still leads to goToNext.
                    startCountdown()
                }
            }
        } else {
            startCountdown()
            // Tapping skip calls goToNext directly, and the timer started just above also calls
            // it.
            findViewById<TextView>(R.id.skip).setOnClickListener(object : View.OnClickListener {
                @Instrumented
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    NBSActionInstrumentation.onClickEventEnter(view, this)
                    VdsAgent.onClick(this, view)
                    goToNext()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
        }
    }
}
