/*
 * Downloads an image by URL and copies it into the public DCIM directory, after securing
 * write-storage permission. Without permission, saveImage requests it and, on grant, calls itself
 * again, and the repeated call then passes the check. Refusal ends in a toast or in a dialog that
 * leads to the app's settings page. The download goes through Glide while a loading dialog is
 * shown, and each listener branch dismisses that dialog and reports to the optional callback.
 */
package app.core

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import app.base.AppConfig
import app.base.widget.dialog.LoadingDialog
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

object ImageSaver {

    @SuppressLint("CheckResult")
    fun saveImage(
        activity: Activity,
        imageUrl: String,
        callback: SaveImageCallback?
    ) {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val rxPermissions = RxPermissions(activity)
            // requestEach emits one result per requested permission, and only one permission is
            // requested here.
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { permission ->
                when {
                    permission.granted -> saveImage(activity, imageUrl, callback)
                    permission.shouldShowRequestPermissionRationale -> // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                        ToastUtils.showLong("保存图片需要 \"读写手机存储\" 权限")
                    else -> { // 用户拒绝了该权限，并且选中『不再询问』
                        // 提醒用户手动打开权限
                        val builder = AlertDialog.Builder(activity).apply {
                            setMessage("保存图片需要 \"读写手机存储\" 权限， 请到 \"应用信息 -> 权限\" 中设置！")
                            setPositiveButton("去设置") { _, _ ->
                                PermissionUtils.launchAppDetailsSettings()
                            }
                            setNegativeButton("暂不设置") { dialog, _ ->
                                dialog.dismiss()
                            }
                        }
                        builder.show()
                    }
                }
            }
            // Returns without downloading; the download is left to the re-entrant call made on
            // grant.
            return
        }
        val loadingDialog = LoadingDialog(activity).apply { show() }
        Glide.with(AppConfig.getContext()).download(imageUrl).listener(object : RequestListener<File> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>?,
                isFirstResource: Boolean
            ): Boolean {
                ToastUtils.showShort("图片下载失败")
                loadingDialog.dismiss()
                callback?.onFailure()
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true
            }

            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The millisecond timestamp gives each save made in a different millisecond its
                // own file name under the xfk folder in DCIM.
                val outFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "xfk/xfk_${System.currentTimeMillis()}.jpg")
                FileUtils.copy(resource, outFile)
                // The media-scanner broadcast asks the system to index the new file so that it
                // shows up in gallery apps.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(outFile)
                intent.data = uri
                AppConfig.getContext().sendBroadcast(intent)

                loadingDialog.dismiss()
                // With no callback a success toast is shown; with one, the caller takes over
                // reporting success, while failure toasts either way.
                if (callback == null) {
                    ToastUtils.showShort("保存成功")
                } else {
                    callback.onSuccess()
                }
                return true
            }
        }).submit()
    }

    /**
     * onFailure follows a failed download; onSuccess follows the copy and the scan request.
     */
    interface SaveImageCallback {
        fun onSuccess()
        fun onFailure()
    }
}
