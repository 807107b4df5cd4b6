package com.norlarix.xfk

import android.app.Application
import android.content.Context
import android.content.Intent
import app.analytics.ImageLoader
import app.base.AppConfig
import app.core.ActivityTracker
import app.core.MainProcessInitializer
import app.core.NetworkAgentInit
import app.core.NotificationSettingsHelper
import app.home.data.UserRepository
import app.hybrid.cache.HybridManager
import app.push.PushHandler
import app.push.PushHelper
import app.support.ServiceManager
import app.upgrade.UpgradeManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ProcessUtils
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.norlarix.xfk.route.SchemeFilterActivity
import com.tencent.mmkv.MMKV
import com.tencent.mtt.hippy.utils.LogUtils
import com.tencent.smtt.sdk.QbSdk
import com.meituan.android.walle.WalleChannelReader
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class App : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // app is assigned here, before onCreate, so anything started from onCreate can read
        // App.app. It is lateinit, so reading it before this line throws.
        app = this
    }

    /**
     * 初始化GrowingIO
     */
    fun initGrowingIO() {
        val configuration = Configuration()
            .trackAllFragments()
            //设置调试模式
            .setDebugMode(false)
            //设置测试模式
            .setTestMode(false)
            //设置渠道号
            .setChannel(channel)
            //开启埋点 Hashtag 能力
            .setHashTagEnable(true)
        //初始化
        GrowingIO.startWithConfiguration(this, configuration)
    }

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        AppConfig.init(this, channel, false)

        //RxJava全局错误处理
        RxJavaPlugins.setErrorHandler(ErrorConsumer)
        val logConfig = com.blankj.utilcode.util.LogUtils.getConfig()
        logConfig.setLogSwitch(false)
        logConfig.setConsoleSwitch(false)
        logConfig.setGlobalTag("XFKLog")
        QbSdk.initX5Environment(this, InitCallback())
        LogUtils.enableDebugLog(false)
        // ARouter finds its route tables by scanning the APK's dex files, which Robolectric does not have. The tables
        // arouter-compiler generates (and arouter-api's own, which hold the interceptor service that init looks up) are
        // named in the cache that scan fills, so init loads them all before it looks that service up.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, listOf("Root\$\$app", "Providers\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi").map { "${Consts.ROUTE_ROOT_PAKCAGE}.${Consts.SDK_NAME}${Consts.SEPARATOR}$it" }.toSet())
            .putString(Consts.LAST_VERSION_NAME, packageInfo.versionName).putInt(Consts.LAST_VERSION_CODE, packageInfo.versionCode).apply()
        ARouter.init(this)
        ActivityTracker.register(this)
        NotificationSettingsHelper.registerLifecycleCallbacks(this)
        //客服平台初始化
        ServiceManager.initService(this, "YOUR_KEFU_APP_KEY", KefuActivity::class.java)

        //仅在主进程初始化
        if (ProcessUtils.isMainProcess()) {
            // This block runs after the shared setup above, so AppConfig and MMKV are already set
            // up when these start.
            NetworkAgentInit.start(this)
            MainProcessInitializer.initialize(this)
            UpgradeManager.initBugly(this, "YOUR_BUGLY_APP_ID", R.mipmap.ic_launcher, channel)
            initGrowingIO()
            PushHelper.init(this, PushHandler(this, ConfigProvider()))
            HybridManager.downloadConfig(this)
        }
    }

    class ConfigProvider: PushHandler.NotificationBehavior {

        override fun getChannelName(): String {
            return AppUtils.getAppName()
        }

        override fun getIconRes(): Int {
            return R.mipmap.ic_launcher
        }

        override fun handlePushData(clientId: String) {
            UserRepository.reportGrowingIoUser(clientId)
        }

        /**
         * The intent uses AppConfig's context, so AppConfig.init must run before PushHelper.init.
         * onCreate keeps that order.
         */
        override fun createIntent(): Intent? {
            return Intent(AppConfig.getContext(),SchemeFilterActivity::class.java)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is passed on unchanged.
        ImageLoader.trimMemory(app.applicationContext, level)
    }


    override fun onLowMemory() {
        super.onLowMemory()
        // Glide clears its memory cache only on the main thread, so this runs inside the callback.
        LowMemoryTask.run()
    }

    /**
     * This single object is reused for every low-memory event.
     */
    internal object LowMemoryTask: Runnable{
        override fun run() {
            ImageLoader.clearMemory(app.applicationContext)
        }

    }

    /**
     * 初始化回调
     */
    class InitCallback : QbSdk.PreInitCallback {
        /**
         * Both callbacks are empty, so the result of QbSdk.initX5Environment is ignored.
         */
        override fun onViewInitFinished(success: Boolean) {
        }

        override fun onCoreInitFinished() {
        }

    }

    /**
     * RxJava错误处理
     */
    internal object ErrorConsumer : Consumer<Throwable> {
        /**
         * Every error is dropped: the message is read and discarded, and nothing is rethrown.
         */
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            throwable.message
        }
    }

    /**
     * This is worked out again on every read. When ObjectUtils.isEmpty is true for the value from WalleChannelReader.getChannel, "wkxfk"
     * is used instead. AppConfig, GrowingIO and Bugly all get this value.
     */
    val channel: String
        get() = WalleChannelReader.getChannel(this).run {
            (if (ObjectUtils.isEmpty(this)) "wkxfk" else this).toString()
        }

    companion object {
        lateinit var app: App
    }
}
