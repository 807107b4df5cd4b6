/*
 * Carries out share and save requests from the page. The three share methods parse the JSON with
 * GsonUtils into a ShareHelper.ShareModel on the main thread and pass it to ShareHelper:
 * shareWxFriend downloads then shares, shareImg sends an image to a friend, and shareWxTimeLine
 * shares a web page to the timeline. downloadImage saves each url in the imageUrl array through
 * ImageSaver and reports through a toast and the log.
 */
package app.hybrid.bridge2

import android.app.Activity
import android.content.Context
import android.util.Log
import app.core.ImageSaver
import app.ext.runOnMainThread
import app.hybrid.bridge.JsApiHandler
import com.norlarix.base.BaseActivity
import com.norlarix.xfk.utils.ShareHelper
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * Share module.
 * Handles WeChat sharing and image downloads.
 */
class ShareModule : JsApiHandler() {

    /**
     * Used as the log tag for both LogUtils and Log.
     */
    private val moduleName: String = "ShareModule"

    override fun handle(context: Context, method: String, json: String): Any? {
        return when (method) {
            "shareWxFriend" -> shareWxFriend(context, json)
            "shareWxTimeLine" -> shareWxTimeLine(context, json)
            "shareImg" -> shareImg(context, json)
            "downloadImage" -> downloadImage(context, json)
            else -> null
        }
    }

    fun downloadImage(context: Context, json: String) {
        runOnMainThread {
            if (context is Activity) {
                LogUtils.i(moduleName, "downloadImage----->${json}")

                val jsonObject = NBSJSONObjectInstrumentation.init(json)
                val urls = jsonObject.optJSONArray("imageUrl")
                // A missing or empty imageUrl array saves nothing and shows no toast.
                if (urls != null && urls.length() > 0) {
                    for (i in 0 until urls.length()) {
                        val imageUrl = urls.optString(i, "")
                        ImageSaver.saveImage(context, imageUrl, object : ImageSaver.SaveImageCallback {
                            // With three urls, the toast appears when index 2 saves successfully,
                            // whether or not indexes 0 and 1 have finished or failed; each
                            // callback captures its own i and imageUrl.
                            override fun onSuccess() {
                                // Only the callback for the last image shows the toast
                                if (i == urls.length() - 1) {
                                    ToastUtils.showShort("保存成功")
                                }
                            }

                            override fun onFailure() {
                                Log.d(moduleName, "下载失败, url = ${imageUrl}")
                            }

                        })
                    }
                }
            }
        }
    }

    fun shareWxFriend(context: Context, json: String) {
        // Only shareWxFriend guards against an empty payload, showing a toast and returning before
        // logging or parsing.
        if (ObjectUtils.isEmpty(json)) {
            ToastUtils.showShort("暂不可分享")
            return
        }

        LogUtils.json(json)

        if (context is Activity) {
            runOnMainThread {
                val bean = GsonUtils.fromJson<ShareHelper.ShareModel>(json, ShareHelper.ShareModel::class.java)
                ShareHelper.downloadAndShare(context, bean)
            }
        }
    }

    fun shareImg(context: Context, json: String) {
        LogUtils.json(json)

        // shareImg and shareWxTimeLine need a BaseActivity, while shareWxFriend accepts any
        // Activity.
        if (context is BaseActivity) {
            runOnMainThread {
                val bean = GsonUtils.fromJson<ShareHelper.ShareModel>(json, ShareHelper.ShareModel::class.java)
                ShareHelper.shareImageToFriend(context, bean)
            }
        }
    }

    fun shareWxTimeLine(context: Context, json: String) {
        if (context is BaseActivity) {
            runOnMainThread {
                val bean = GsonUtils.fromJson<ShareHelper.ShareModel>(json, ShareHelper.ShareModel::class.java)
                ShareHelper.shareWebpageToTimeline(context, bean)
            }
        }
    }
}
