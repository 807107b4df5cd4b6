package com.norlarix.xfk.evvivo

import android.os.Bundle
import app.event.RxBus
import app.torlalin.EvvivoPackageProvider
import com.norlarix.evvivo.EvvivoActivity
import com.norlarix.xfk.model.WxLoginEvent
import com.tencent.mtt.hippy.HippyAPIProvider
import com.blankj.utilcode.util.BarUtils

open class EvvivoEventActivity : EvvivoActivity() {
    override fun getAPIProvider(): HippyAPIProvider {
        return EvvivoPackageProvider(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the launching intent sets isTransparent to true. A missing extra counts
        // as false.
        if(intent.getBooleanExtra("isTransparent",false)){
            BarUtils.setStatusBarColor(this,0,true)
        }
        // Every bus event arrives here. Only a WxLoginEvent is forwarded to Evvivo as
        // wxAuthorizationSuccess, and errors are printed, not rethrown.
        subscribe(RxBus.getInstance().toObservable().subscribe({ `object` ->
            if (`object` is WxLoginEvent) {
                val json = `object`.json
                sendEvent("wxAuthorizationSuccess",json)
            }
        }, { throwable -> throwable.printStackTrace() }))
    }
}
