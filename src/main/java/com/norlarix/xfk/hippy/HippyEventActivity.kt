/*
 * Specialises HippyActivity with a package API provider, an optional transparent status bar and
 * forwarding of WxLoginEvent bus events to the script.
 */
package com.norlarix.xfk.hippy

import android.graphics.Color
import android.os.Bundle
import app.event.RxBus
import app.hippy.HippyPackageProvider
import com.norlarix.hippy.HippyActivity
import com.norlarix.xfk.model.WxLoginEvent
import com.tencent.mtt.hippy.HippyAPIProvider
import com.blankj.utilcode.util.BarUtils

open class HippyEventActivity : HippyActivity() {
    /**
     * A new provider is made on each call, and HippyActivity calls this once per page load.
     */
    override fun getAPIProvider(): HippyAPIProvider {
        return HippyPackageProvider(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the launching intent sets isTransparent to true. A missing extra counts
        // as false.
        if(intent.getBooleanExtra("isTransparent",false)){
            BarUtils.setStatusBarColor(this,Color.TRANSPARENT,true)
        }
        // Every bus event arrives here. Only a WxLoginEvent is forwarded to Hippy as
        // wxAuthorizationSuccess, and errors are printed, not rethrown.
        subscribe(RxBus.getInstance().toObservable().subscribe({ `object` ->
            if (`object` is WxLoginEvent) {
                // The event's json text is passed unchanged as the data value.
                val json = `object`.json
                sendEvent("wxAuthorizationSuccess",json)
            }
        }, { throwable -> throwable.printStackTrace() }))
    }
}
