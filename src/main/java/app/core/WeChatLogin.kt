/*
 * Sends a WeChat authorization request with the user-info scope, using the app id from DeviceInfo,
 * and returns once the request is handed off.
 */
package app.core

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatLogin {
    fun login(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, DeviceInfo.wxAppId, false)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        api.sendReq(req)
    }
}
