/*
 * Counts the app's live activities through one application-wide lifecycle callback, and warns the
 * user when the system "don't keep activities" setting is on. register must be called with the
 * Application before activityCount changes at all. Creation adds one and destruction takes one
 * away. The two excluded classes are skipped on both sides, so they never shift the count. The
 * settings check reads a global flag and, when it equals 1, shows a confirm dialog whose button
 * opens developer options.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.blankj.utilcode.util.AppUtils
import app.util.DialogUtils
import com.norlarix.xfk.SplashActivity
import com.norlarix.xfk.route.SchemeFilterActivity

object ActivityTracker {
    /**
     * act数量
     */
    var activityCount = 0

    /**
     * 不用被统计的act
     */
    val excludedActivities: List<Class<out Activity>> = listOf(
        SplashActivity::class.java,
        SchemeFilterActivity::class.java
    )

    fun checkAlwaysFinishActivities(context: Context) {
        // A default of 0 means a missing setting counts as off.
        val alwaysFinish = Settings.Global.getInt(
            context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0
        )
        if (alwaysFinish == 1) {
            DialogUtils.showConfirmDialog(
                context, "提示",
                "由于您已开启\"不保留活动\"，导致${AppUtils.getAppName()}部分功能无法正常使用。我们建议您点击下方\"设置\"按钮，在\"开发者选项\"中关闭\"不保留活动\"功能。",
                "设置"
            ) { _, _ ->
                val intent = Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                context.startActivity(intent)
            }
        }
    }

    /**
     * 注册act生命周期回调
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activity ?: return
                // Matching is by exact runtime class, so a subclass of an excluded activity is
                // still counted.
                if (excludedActivities.contains(activity::class.java)) {
                    return
                }
                activityCount++
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                activity ?: return
                // Uses the same exclusion test as creation, so an excluded activity can never push
                // the count below its real value.
                if (excludedActivities.contains(activity::class.java)) {
                    return
                }
                activityCount--
            }
        })
    }
}
