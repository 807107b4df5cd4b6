/*
 * Supplies the Hippy engine with three view controller classes and one native module. BridgeModule
 * is created through a Provider that captures the engine context and the activity given to the
 * constructor. The provider keeps a reference to that activity for as long as it lives.
 */
package app.hippy

import android.app.Activity
import com.norlarix.xfk.hippy.controller.DetailBannerController
import com.norlarix.xfk.hippy.controller.FallImageController
import com.norlarix.xfk.hippy.controller.ImageTextController
import com.norlarix.xfk.hippy.module.BridgeModule
import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.common.Provider
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase
import com.tencent.mtt.hippy.uimanager.HippyViewController

/**
 * [HippyAPIProvider] to provide Native Modules and Controllers
 */
class HippyPackageProvider(private val activity: Activity) : HippyAPIProvider {

    override fun getControllers(): List<Class<out HippyViewController<*>>> {
        // The controller classes are returned in a read-only list, in this fixed order.
        return listOf(DetailBannerController::class.java, FallImageController::class.java, ImageTextController::class.java)
    }

    override fun getNativeModules(context: HippyEngineContext): Map<Class<out HippyNativeModuleBase>, Provider<out HippyNativeModuleBase>> {
        // Each call builds a new map, so each engine context gets its own provider that is bound
        // to it.
        val modules: MutableMap<Class<out HippyNativeModuleBase>, Provider<out HippyNativeModuleBase>> = HashMap()
        // Each get() builds a new BridgeModule from this engine context and the activity.
        modules[BridgeModule::class.java] = object : Provider<HippyNativeModuleBase> {
            override fun get(): HippyNativeModuleBase {
                return BridgeModule(context, activity)
            }
        }
        return modules
    }

    /**
     * Returns null rather than an empty list when there are no JavaScript modules.
     */
    override fun getJavaScriptModules(): List<Class<out HippyJavaScriptModule>>? {
        return null
    }
}
