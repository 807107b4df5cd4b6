/*
 * Shares content to WeChat through its open SDK. downloadAndShare loads the model's image with
 * Glide into a ShareImageTarget, which calls dispatchWebpage or dispatchImage once the bitmap or a
 * bundled fallback is ready. Each dispatch first creates an API handle and ends with a toast when
 * WeChat is not installed. The public share methods only choose the scene (chat or timeline) and
 * whether the picture itself is shared.
 */
package com.norlarix.xfk.utils

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import app.core.DeviceInfo
import app.base.widget.dialog.LoadingDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide

object ShareHelper {
    private fun createTransactionId(type: String? = null): String {
        // Appends the current millis to the type, so type "img" at 1234 ms gives "img1234".
        // Without a type, the ID is just the millis.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun createApi(context: Context): IWXAPI? {
        val api = WXAPIFactory.createWXAPI(context, DeviceInfo.wxAppId, false)
        // Returns null after the toast, so the callers' let blocks send nothing.
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("没有安装微信")
            return null
        } else {
            return api
        }
    }

    fun dispatchWebpage(context: Context, model: ShareModel, scene: Int, bitmap: Bitmap) {
        val api = createApi(context)

        api?.let {
            val url = WXWebpageObject()
            url.webpageUrl = model.link

            val msg = WXMediaMessage(url)
            msg.title = model.title // 标题
            msg.description = model.desc // 描述
            // The thumbnail from ShareImageTarget is scaled to 100 by 100 only when both of its
            // sides exceed 100.
            msg.thumbData = ImageUtils.bitmap2Bytes(bitmap)

            val req = SendMessageToWX.Req()
            req.transaction = createTransactionId("webpage")
            req.message = msg
            req.scene = scene
            api.sendReq(req)
        }
    }

    fun dispatchImage(
        context: Context,
        model: ShareModel,
        scene: Int,
        bitmap: Bitmap,
        thumb: Bitmap
    ) {
        val api = createApi(context)

        api?.let {
            // The full bitmap becomes the shared image, while the separate thumb supplies the
            // preview bytes. The model's link, title and desc are not used here.
            val imgObj = WXImageObject(bitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            msg.thumbData = ImageUtils.bitmap2Bytes(thumb)

            val req = SendMessageToWX.Req()
            req.transaction = createTransactionId("img")
            req.message = msg
            req.scene = scene
            api.sendReq(req)
        }
    }

    fun shareWebpageToFriend(context: Context, shareModel: ShareModel) {
        downloadAndShare(context, shareModel)
    }

    fun shareWebpageToTimeline(context: Context, shareModel: ShareModel) {
        downloadAndShare(context, shareModel, SendMessageToWX.Req.WXSceneTimeline)
    }

    // 分享图片相关
    fun shareImageToFriend(context: Context, shareModel: ShareModel) {
        downloadAndShare(context, shareModel, asImage = true)
    }

    fun downloadAndShare(
        context: Context,
        shareModel: ShareModel,
        scene: Int = SendMessageToWX.Req.WXSceneSession,
        asImage: Boolean = false,
    ) {
        // An empty model stops here, before any dialog is built or any download starts.
        if (ObjectUtils.isEmpty(shareModel)) return
        val loadingDialog = LoadingDialog(context)
        Glide.with(context).asBitmap()
            .load(shareModel.imgUrl)
            .into(ShareImageTarget(loadingDialog, asImage, context, shareModel, scene))
    }

    @Keep
    data class ShareModel(
        var link: String,
        var title: String,
        var desc: String,
        var imgUrl: String,
    )

}
