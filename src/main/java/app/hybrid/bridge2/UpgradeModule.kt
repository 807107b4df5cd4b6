/*
 * Answers device, app and upgrade queries from the page. Most names are served inline in handle,
 * and their values go back directly, such as the SDK level as a string or the app version code.
 * checkUpgrade reads two flags from JSON and forwards them to UpgradeManager on the main thread,
 * and isAppInstalled looks up a package name.
 */
package app.hybrid.bridge2

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.core.DeviceInfo
import app.core.NotificationSettingsHelper
import app.ext.runOnMainThread
import app.hybrid.bridge.JsApiHandler
import app.upgrade.UpgradeManager
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.blankj.utilcode.util.AppUtils

/**
 * Upgrade and system info module.
 * Handles app upgrades, version info, and system settings.
 */
@NBSInstrumented
class UpgradeModule : JsApiHandler() {

    override fun handle(context: Context, method: String, json: String): Any? {
        // checkUpgrade returns Unit, so the page gets no value from it; unknown names give null.
        return when (method) {
            "checkUpgrade" -> checkUpgrade(json)
            "getUUID" -> DeviceInfo.getUuid()
            "getOSType" -> "1"
            "getOSVersion" -> Build.VERSION.SDK_INT.toString()
            "getVersionCode" -> AppUtils.getAppVersionCode()
            "getVersionName" -> AppUtils.getAppVersionName()
            "openNotificationSettings" -> NotificationSettingsHelper.openNotificationSettings(context)
            "isNotificationEnabled" -> {
                // Reports whether notifications are enabled for the app, as
                // NotificationManagerCompat reads it.
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
            "isAppInstalled" -> isAppInstalled(json)
            "getVisitUserId" -> AbstractGrowingIO.getInstance().visitUserId
            else -> null
        }
    }

    fun checkUpgrade(json: String) {
        runOnMainThread {
            val jsonObject = NBSJSONObjectInstrumentation.init(json)
            // Both isManual and isSilence must be present, as getBoolean requires the key.
            val manual = jsonObject.getBoolean("isManual")
            val silence = jsonObject.getBoolean("isSilence")
            UpgradeManager.checkUpgrade(manual, silence)
        }
    }

    fun isAppInstalled(json: String): Boolean {
        val jsonObject = NBSJSONObjectInstrumentation.init(json)
        // The name to check is read from the package key, which must be present.
        val packageName = jsonObject.getString("package")
        return AppUtils.isAppInstalled(packageName)
    }
}
