/*
 * Configures and starts Bugly with its upgrade module, and offers manual upgrade checks and a test
 * for held upgrade info. initBugly assigns every Beta setting, including the custom dialog layout
 * and the listener that fills it, before calling Bugly.init with the channel set on the strategy.
 */
package app.upgrade

import android.content.Context
import com.norlarix.bug.R
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.beta.Beta

object UpgradeManager {

    /**
     * 腾讯bugly热更新
     *
     * @param isManual:true 检查更新是由用户主动点击进行的（通过 Beta.checkUpgrade 主动触发尝试检查更新并拉取新版本更新信息），false 表示 SDK 自动检查更新，会根据您在 bugly.qq.com 上设置的更新策略进行更新。
     * @param isSilence:true 无更新时不提示“当前已是最新版本”，false则会提示
     */
    fun checkUpgrade(isManual: Boolean, isSilence: Boolean) {
        Beta.checkUpgrade(isManual, isSilence)
    }

    fun hasUpgradeInfo(): Boolean {
        return Beta.getUpgradeInfo() != null
    }

    fun initBugly(context: Context, buglyId: String, smallIconId: Int, channal: String) {
        //自定义配置
        Beta.autoInit = true//是否自动初始化
        Beta.enableNotification = true//是否显示消息通知
        Beta.smallIconId = smallIconId// 设置小图标,在通知以及弹窗标题处
        // The large icon reuses the small icon resource.
        Beta.largeIconId = smallIconId// 设置大图标,在通知以及弹窗标题处
        Beta.initDelay = 3 * 1000L// 设置初始化延迟,单位毫秒
        Beta.autoCheckUpgrade = true// 设置自动检测更新
        Beta.canShowApkInfo = true //设置是否显示弹窗中的apk信息
        Beta.showInterruptedStrategy = true //用户点击直接安装的可打断
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade //自定义更新弹窗布局
        // This listener looks up its view ids in the layout set above, so that layout must contain
        // them.
        Beta.upgradeDialogLifecycleListener = UpgradeLifecycleListener()

        // bugly初始化
        val strategy = BuglyStrategy()
        strategy.setAppChannel(channal)
        Bugly.init(context, buglyId, false, strategy)
    }
}
