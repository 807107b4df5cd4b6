/*
 * Opens the system notification settings for this app and uses activity lifecycle callbacks to
 * notice when MainActivity comes back after another activity was created. The object's two flags
 * hold that state: the tracker writes them when activities are created and reads them when
 * MainActivity starts. Nothing is tracked until registerLifecycleCallbacks has been called with
 * the Application. When the check is pending and notifications turn out to be disabled, the
 * "check_notification_enable" preference is switched off.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import app.config.Preferences
import app.ext.runSafely
import com.norlarix.xfk.MainActivity

object NotificationSettingsHelper {
    /**
     * True once a non-main activity is created after MainActivity, and cleared when MainActivity
     * is created again.
     */
    private var notificationCheckPending = false
    private var mainActivityCreated = false

    fun isNotificationCheckPending(): Boolean = notificationCheckPending

    fun isMainActivityCreated(): Boolean = mainActivityCreated

    fun openNotificationSettings(context: Context) {
        runSafely(OpenSettingsAction(context))
    }

    /**
     * Each call registers another tracker, so repeated calls would run the callbacks more than
     * once.
     */
    fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(NotificationStateTracker())
    }

    fun setNotificationCheckPending(pending: Boolean) {
        notificationCheckPending = pending
    }

    fun setMainActivityCreated(created: Boolean) {
        mainActivityCreated = created
    }

    private class OpenSettingsAction(private val context: Context) : () -> Unit {
        override fun invoke() {
            openAppSettings()
        }

        private fun openAppSettings() {
            val intent = Intent()
            when {
                // On API 26 and above, the package is passed under the platform's standard
                // app-package extra key.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                }
                // On API 21 to 25, the same action takes the package and uid under separate
                // extras.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                else -> {
                    // Below API 21, it falls back to the app's details page, addressed by a
                    // "package:" URI.
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", context.packageName, null)
                }
            }
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private class NotificationStateTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Creating MainActivity resets the check. Another activity created afterwards marks it
            // pending; before MainActivity exists, other activities change nothing.
            if (activity is MainActivity) {
                NotificationSettingsHelper.setMainActivityCreated(true)
                NotificationSettingsHelper.setNotificationCheckPending(false)
            } else if (NotificationSettingsHelper.isMainActivityCreated()) {
                NotificationSettingsHelper.setNotificationCheckPending(true)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // Pending is not cleared here, so every MainActivity start repeats the check until
            // MainActivity is created anew.
            if (NotificationSettingsHelper.isNotificationCheckPending() && activity is MainActivity) {
                // The preference defaults to true and is only ever turned off here. Once it is
                // false, later starts skip the notification query.
                if (Preferences.getBoolean("check_notification_enable", true)) {
                    val manager = NotificationManagerCompat.from(activity)
                    if (!manager.areNotificationsEnabled()) {
                        Preferences.putBoolean("check_notification_enable", false)
                    }
                }
            }
        }

        /**
         * The remaining callbacks are empty because only creation and start matter.
         */
        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
