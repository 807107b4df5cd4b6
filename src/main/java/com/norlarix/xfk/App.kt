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
import app.core.TaskExecutor
import app.home.data.UserRepository
import app.hybrid.cache.HybridManager
import app.push.PushHandler
import app.push.PushHelper
import app.support.ServiceManager
import app.upgrade.UpgradeManager
import com.blankj.utilcode.util.AppUtils
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.norlarix.xfk.route.SchemeFilterActivity
import com.tencent.mmkv.MMKV
import com.tencent.mtt.hippy.utils.LogUtils
import f.c.a.a.r
import f.c.a.a.s
import f.c.a.a.u
import f.j.a.a.g_2
import f.n.d.c.d_2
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
        MMKV.k(this)
        AppConfig.init(this, channel, false)

        //RxJava全局错误处理
        RxJavaPlugins.setErrorHandler(ErrorConsumer)
        val logConfig = r.o()
        logConfig.w(false)
        logConfig.u(false)
        logConfig.v("XFKLog")
        d_2.E(this, InitCallback())
        LogUtils.enableDebugLog(false)
        f.a.a.a.d.a.d(this)
        ActivityTracker.register(this)
        NotificationSettingsHelper.registerLifecycleCallbacks(this)
        //客服平台初始化
        ServiceManager.initService(this, "YOUR_KEFU_APP_KEY", KefuActivity::class.java)

        //仅在主进程初始化
        if (u.e()) {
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
        ImageLoader.loadResource(app.applicationContext, level)
    }


    override fun onLowMemory() {
        super.onLowMemory()
        // The cache clearing runs on TaskExecutor rather than inside this callback.
        TaskExecutor.getExecutor().execute(LowMemoryTask)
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
    class InitCallback : d_2.f_2 {
        /**
         * Both callbacks are empty, so the result of d_2.E is ignored.
         */
        override fun a(success: Boolean) {
        }

        override fun b() {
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
     * This is worked out again on every read. When s.a is true for the value from g_2.b, "wkxfk"
     * is used instead. AppConfig, GrowingIO and Bugly all get this value.
     */
    val channel: String
        get() = g_2.b(this).run {
            (if (s.a(this)) "wkxfk" else this).toString()
        }

    companion object {
        lateinit var app: App
    }
}
