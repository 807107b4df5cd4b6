/*
 * Thin wrapper over the customer-service SDK's static API. initService sets a notification tap
 * that opens the given activity class, a default power-saving config, centred title and
 * keyboard-hiding UI options, and the Glide-based KefuImageLoader, then initialises the SDK with
 * the given key. The other methods each forward one call to the same SDK: clearing its cache,
 * logging out, opening the chat screen under a title, or attaching a user id with its data string.
 */
package app.support

import android.app.Activity
import android.content.Context
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.SavePowerConfig
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo

object ServiceManager {

    fun clearCache() {
        Unicorn.clearCache()
    }

    fun initService(context: Context, kefu: String, kefuClass: Class<out Activity>) {

        val options = YSFOptions()
        val statusBarNotificationConfig = StatusBarNotificationConfig()
        //修改接收消息启动的类
        statusBarNotificationConfig.notificationEntrance = kefuClass
        options.statusBarNotificationConfig = statusBarNotificationConfig
        options.savePowerConfig = SavePowerConfig()
        val uiCustomization = UICustomization()
        uiCustomization.titleCenter = true
        uiCustomization.hideKeyboardOnEnterConsult = true
        uiCustomization.titleBarStyle = 0
        options.uiCustomization = uiCustomization
        //图片加载类
        val kefuImageLoader = KefuImageLoader(context)
        Unicorn.init(context, kefu, options, kefuImageLoader)
    }

    /**
     * JvmStatic lets Java callers write ServiceManager.logout() without going through INSTANCE.
     */
    @JvmStatic
    fun logout() {
        Unicorn.logout()
    }

    fun openService(context: Context, title: String) {
        Unicorn.openServiceActivity(context, title, ConsultSource("", "我的页面", null))
    }

    fun updateUserInfo(userId: String, data: String) {
        val ysfUserInfo = YSFUserInfo()
        ysfUserInfo.userId = userId
        ysfUserInfo.data = data
        Unicorn.setUserInfo(ysfUserInfo)
    }

}
