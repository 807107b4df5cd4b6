/*
 * Starts SensorsData with logging tied to AppConfig.isDebug, then Umeng with the channel from
 * AppConfig. AppConfig.init must therefore run first, or the flag is false and the channel empty.
 */
package app.core

import android.app.Application
import app.base.AppConfig
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.commonsdk.UMConfigure

/**
 * Starts the analytics SDKs whose user ids LoginLogoutListener sets (SensorsData, Umeng), in the
 * main process only.
 */
object MainProcessInitializer {
    fun initialize(application: Application) {
        val options = SAConfigOptions("YOUR_SENSORS_SERVER_URL").enableLog(AppConfig.isDebug)
        SensorsDataAPI.startWithConfigOptions(application, options)
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", AppConfig.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
