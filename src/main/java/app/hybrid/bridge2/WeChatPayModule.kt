/*
 * Starts a WeChat Pay request from the page: payByWeixin reads the order fields from JSON, builds
 * a PayReq and sends it through an IWXAPI created for the given appId. handle returns an error
 * CallResult when the context is not an Activity or WeChat is missing, and null once the request
 * is sent.
 */
package app.hybrid.bridge2

import android.app.Activity
import android.content.Context
import app.hybrid.bridge.JsApiHandler
import com.norlarix.xfk.hybrid.jsapi.CallResult
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat payment module.
 * Handles WeChat Pay integration.
 */
@NBSInstrumented
class WeChatPayModule : JsApiHandler() {

    override fun handle(context: Context, method: String, json: String): Any? {
        return if (method == "payByWeixin") {
            payByWeixin(context, json)
        } else {
            null
        }
    }

    fun payByWeixin(context: Context, json: String): Any? {
        if (context is Activity) {
            val jsonObject = NBSJSONObjectInstrumentation.init(json)
            val appId = jsonObject.getString("appId")
            val msgApi: IWXAPI = WXAPIFactory.createWXAPI(context, appId)

            // The install check comes before registerApp, so nothing is registered when WeChat is
            // absent.
            if (!msgApi.isWXAppInstalled) {
                return CallResult.error("没有安装微信")
            }

            msgApi.registerApp(appId)

            val request = PayReq()
            request.appId = appId
            // Every field is read with getString, so each key must be present; the JSON key
            // package fills packageValue.
            request.partnerId = jsonObject.getString("partnerId")
            request.nonceStr = jsonObject.getString("nonceStr")
            request.packageValue = jsonObject.getString("package")
            request.prepayId = jsonObject.getString("prepayId")
            request.timeStamp = jsonObject.getString("timeStamp")
            request.sign = jsonObject.getString("sign")

            msgApi.sendReq(request)

            return null
        }

        return CallResult.error("微信支付调用失败")
    }
}
