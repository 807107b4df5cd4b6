/*
 * Activity that the WeChat SDK opens to deliver payment and login results. onCreate and
 * onNewIntent each pass the current intent to an IWXAPI built with the app id from DeviceInfo, and
 * that API calls back onResp. Payment codes go to the web page through JsApiHandler under
 * "payResult". Auth responses are serialized and posted on RxBus. The activity then finishes.
 */
package com.norlarix.xfk.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.norlarix.xfk.hybrid.jsapi.CallResult
import com.norlarix.xfk.model.WxLoginEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import app.core.DeviceInfo
import app.event.RxBus
import app.hybrid.bridge.JsApiHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, DeviceInfo.wxAppId, false)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }

    @SuppressLint("CheckResult")
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Any code but success goes to the page unchanged.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    JsApiHandler.sendResult("payResult", CallResult.success("支付成功"))
                }
                else -> {
                    JsApiHandler.sendResult("payResult", CallResult.fail(resp.errCode))
                }
            }
        }

        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds for COMMAND_SENDAUTH responses. The whole response object is
            // serialized, so the event carries all its fields, including errCode, and not only the
            // auth code.
            val json = (resp as SendAuth.Resp).run {
                GsonUtils.toJson(this)
            }
            LogUtils.json(json)
            RxBus.getInstance().post(WxLoginEvent(json))
        }

        // This runs for every response type, whether or not it was handled above.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest result before it is handled.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }
}
