/*
 * Shows a Hippy script page full-screen. onCreate reads the optional page and params extras and
 * starts loadHippyPage. That builds engine init params with at most one API provider and starts
 * the engine; once init succeeds, the module is loaded into rootView and becomes the content view.
 * sendEvent relays named string events to the script, onResume sends refreshData, and onDestroy
 * releases the module and the engine.
 */
package com.norlarix.hippy

import android.os.Bundle
import com.norlarix.base.BaseActivity
import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher
import com.tencent.mtt.hippy.utils.LogUtils
import app.hippy.HippyConfig
import com.blankj.utilcode.util.ObjectUtils

/**
 * Subclasses customise it through getPage, getAPIProvider and sendEvent.
 */
open class HippyActivity : BaseActivity() {

    /**
     * Set only after the engine reports success, so it stays null if init fails; onDestroy still
     * passes it to destroyModule.
     */
    protected var rootView: HippyRootView? = null
    /**
     * Null if HippyEngine.create returned null; in that case init never starts and sendEvent does
     * nothing.
     */
    var mHippyEngine: HippyEngine? = null

    /**
     * The page loads asynchronously: nothing is shown until onInitialized reports status 0.
     */
    private fun loadHippyPage(page:String?,params:String?) {
        // Inside run the init params are the receiver, so this refers to them and
        // this@HippyActivity refers to the activity.
        HippyConfig.createInitParams(this).run {
            val providers = mutableListOf<HippyAPIProvider>()
            this@HippyActivity.getAPIProvider()?.let {
                providers.add(it)
            }
            this.providers = providers
            // The engine is stored once initEngine returns, and the listener reaches it only
            // through this field.
            this@HippyActivity.mHippyEngine =  HippyEngine.create(this)?.also {
                it.initEngine(object : HippyEngine.EngineListener {
                    override fun onInitialized(statusCode: Int, msg: String?) {
                        // On a non-zero status only a log is written; no content view is ever set,
                        // so the activity stays blank.
                        if (statusCode != 0) {
                            LogUtils.e("HippyActivity", "hippy engine init failed code:$statusCode, msg=$msg")
                        } else {
                            LogUtils.i("HippyActivity", "code:$statusCode, msg=$msg")
                            rootView = mHippyEngine?.loadModule(HippyEngine.ModuleLoadParams().apply {
                                context = this@HippyActivity
                                // The module named XFK is loaded from index.android.js in assets,
                                // and jsFilePath stays null.
                                componentName = "XFK"
                                jsAssetsPath = "index.android.js"
                                jsFilePath = null
                                // The script receives both keys, "page" and "params", either of
                                // which may hold null.
                                jsParams = HippyMap().apply {
                                    pushString("page",page)
                                }
                                jsParams.pushString("params",params)
                            })
                            // The content view is set from the engine callback, not in onCreate.
                            setContentView(rootView)
                        }
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are optional; a missing params extra is passed on as null.
        val page: String? = intent.getStringExtra("page")
        val params: String? = intent.getStringExtra("params")
        // ObjectUtils.isEmpty counts both null and an empty string, so either falls back to
        // getPage(). A subclass that keeps the default passes an empty page name.
        loadHippyPage(if (ObjectUtils.isEmpty(page)) getPage() else page, params)
    }

    /**
     * The script gets a map with the single key "data". Does nothing if the engine, its context,
     * module manager or dispatcher is not available yet.
     */
    open fun sendEvent(eventName: String, data: String) {
        val map = HippyMap()
        map.pushString("data", data)
        mHippyEngine?.let { engi->
            engi.engineContext?.let { eng->
                eng.moduleManager?.let { mo->
                    mo.getJavaScriptModule(EventDispatcher::class.java)?.let { event->
                        event.receiveNativeEvent(eventName,map)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The module is released before the engine that owns it, and both before super.onDestroy.
        mHippyEngine?.destroyModule(rootView)
        mHippyEngine?.destroyEngine()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, usually before engine init has finished; that event
        // is then dropped by sendEvent.
        sendEvent("refreshData","1")
    }

    /**
     * Default page when the "page" extra is not used; subclasses override it.
     */
    protected open fun getPage(): String? {
        return ""
    }

    /**
     * Null leaves the provider list empty.
     */
    protected open fun getAPIProvider(): HippyAPIProvider? {
        return null
    }
}
