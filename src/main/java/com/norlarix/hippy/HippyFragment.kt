/*
 * Embeds a Hippy script page in a fragment. initData starts the engine with the page from getPage
 * and the params from getParams. After a successful init, the module view is added to the
 * R.id.rootView container from fragment_hippy_container. onDestroyView releases the module and the
 * engine, and sendEvent relays events to the script the same way HippyActivity does. getCachedView
 * keeps view lookups by id until the view is destroyed.
 */
package com.norlarix.hippy

import android.view.View
import android.widget.LinearLayout
import com.norlarix.base.BaseFragment
import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher
import com.tencent.mtt.hippy.utils.LogUtils
import app.hippy.HippyConfig
import java.util.HashMap

open class HippyFragment : BaseFragment() {

    /**
     * Holds the loaded module view only after a successful init; null otherwise.
     */
    private var rootView2: HippyRootView? = null
    /**
     * Null when HippyEngine.create returns null, which also leaves sendEvent with nothing to do.
     */
    private var hippyEngine: HippyEngine? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_hippy_container
    }

    override fun initData() {
        super.initData()
        // Uses the default argument, so getParams() is read at this call.
        loadHippyPage(getPage())
    }

    /**
     * The params default is evaluated on each call, so an override of getParams() is picked up
     * here.
     */
    private fun loadHippyPage(page: String, params: String = getParams()) {
        // context is the fragment's current context, read once here when init starts.
        HippyConfig.createInitParams(context).run {
            val providers = mutableListOf<HippyAPIProvider>()
            this@HippyFragment.getAPIProvider()?.let {
                providers.add(it)
            }
            this.providers = providers
            // Stored only after initEngine returns; the listener reads the engine through this
            // field.
            this@HippyFragment.hippyEngine =  HippyEngine.create(this)?.also {
                it.initEngine(object : HippyEngine.EngineListener {
                    override fun onInitialized(statusCode: Int, msg: String?) {
                        // On failure only a log is written; the container stays empty.
                        if (statusCode != 0) {
                            LogUtils.e("HippyFragment", "hippy engine init failed code:$statusCode, msg=$msg")
                        } else {
                            LogUtils.i("HippyFragment", "code:$statusCode, msg=$msg")
                            rootView2 = hippyEngine?.loadModule(HippyEngine.ModuleLoadParams().apply {
                                // The module's context is read again when init succeeds, which may
                                // be later than the start.
                                context = this@HippyFragment.context
                                componentName = "XFK"
                                jsAssetsPath = "index.android.js"
                                jsFilePath = null
                                // The script gets page and params under their own keys in one map.
                                jsParams = HippyMap().apply {
                                    pushString("page",page)
                                }
                                jsParams.pushString("params",params)
                            })
                            // The root view fills the R.id.rootView container, which must be a
                            // LinearLayout or the cast throws. If the fragment has no view when
                            // init completes, getCachedView returns null and nothing is attached.
                            val view = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                            (getCachedView(R.id.rootView) as LinearLayout?)?.addView(
                                rootView2,view)
                        }
                    }
                })
            }
        }
    }

    /**
     * The JSON text is pushed as a plain string under data and is not parsed here. If any link in
     * the engine chain is missing, the event is dropped.
     */
    open fun sendEvent(eventName: String, json: String) {
        val map = HippyMap()
        map.pushString("data", json)
        hippyEngine?.let { engi->
            engi.engineContext?.let { eng->
                eng.moduleManager?.let { mo->
                    mo.getJavaScriptModule(EventDispatcher::class.java)?.let { event->
                        event.receiveNativeEvent(eventName,map)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The engine lives only as long as the view: the module is released first, then the
        // engine.
        hippyEngine?.destroyModule(rootView2)
        hippyEngine?.destroyEngine()
        super.onDestroyView()
        // Cleared after super so a later view does not reuse views found in the destroyed one.
        clearViewCache()
    }

    /**
     * Created on the first lookup and keyed by view id.
     */
    private var viewCache3: HashMap<Int, View?>? = null
    /**
     * Looks up a view once per id and reuses it. A null result is stored but looked up again next
     * time, since null counts as a miss. With no fragment view it returns null and stores nothing.
     */
    fun getCachedView(id: Int): View? {
        val cache = viewCache3 ?: HashMap()
        viewCache3 = cache
        var view: View? = cache[id]
        if (view == null) {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById(id)
            cache[id] = view
        }
        return view
    }

    protected open fun getPage(): String {
        // Unlike HippyActivity's page, this one is non-null and has no intent fallback.
        return ""
    }

    /**
     * Sent to the script under the "params" key.
     */
    protected open fun getParams(): String {
        // An empty default still sends the params key, with an empty string as its value.
        return ""
    }

    protected open fun getAPIProvider(): HippyAPIProvider? {
        // Null leaves the provider list empty.
        return null
    }

    fun clearViewCache() {
        // Clears the entries but keeps the map, which getCachedView then refills.
        viewCache3?.clear()
    }
}
