package app.core

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.base.http.CachingCallAdapter
import app.base.AppConfig
import app.common.StringUtil
import app.config.Preferences
import app.ext.runOnMainThread
import app.support.ServiceManager
import app.util.CacheUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import java.util.UUID

object DeviceInfo {
    private const val UUID_KEY = "uuid"

    const val wxAppId = "YOUR_WX_APP_ID"

    fun initAsync(context: Context) {
        // The cache clearing and WebView creation are passed to runOnMainThread instead of
        // running inline.
        runOnMainThread {
            ServiceManager.clearCache()
            CacheUtils.clearCache()
            CachingCallAdapter.clearCache()
            WebView(context).clearCache(true)
        }
    }

    /**
     * Computed once per process. The cleaned brand and model are joined with a single space.
     */
    val deviceModel: String by lazy {
        (StringUtil.clean(Build.BRAND) + " " + StringUtil.clean(Build.MODEL))
    }

    val channel: String by lazy {
        try {
            // Any exception from AppConfig gives an empty channel, which lazy keeps for the rest
            // of the process.
            AppConfig
                .getChannel()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * @return device_id for application, application all times and same
     */
    fun getUuid(): String {
        var uuidValue = Preferences.getString(UUID_KEY, "")

        // A UUID is generated only when none is stored. It is then saved, so later calls return
        // the same value.
        if (TextUtils.isEmpty(uuidValue)) {
            uuidValue = UUID.randomUUID().toString()
            Preferences.putString(UUID_KEY, uuidValue)
        }

        return uuidValue.toString()
    }

    fun isWechatInstalled(context: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(
            context,
            wxAppId,
            false
        )
        return api.isWXAppInstalled
    }
}
