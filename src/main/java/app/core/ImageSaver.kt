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
import f.c.a.a.b0
import f.c.a.a.k_2
import f.c.a.a.t
import f.d.a.c
import f.d.a.n.a
import f.d.a.n.p.q
import f.d.a.r.g_2
import f.d.a.r.l.h_2
import f.m.a.b
import java.io.File

object ImageSaver {

    @SuppressLint("CheckResult")
    fun saveImage(
        activity: Activity,
        imageUrl: String,
        callback: SaveImageCallback?
    ) {
        // Without the permission the method returns here; only the first branch re-enters
        // saveImage, so the download starts once the permission is granted.
        if (!t.b(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val rxPermissions = b(activity)
            rxPermissions.m(Manifest.permission.WRITE_EXTERNAL_STORAGE).X { permission ->
                when {
                    permission.b -> saveImage(activity, imageUrl, callback)
                    permission.c -> // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                        b0.o("保存图片需要 \"读写手机存储\" 权限")
                    else -> { // 用户拒绝了该权限，并且选中『不再询问』
                        // 提醒用户手动打开权限
                        val builder = AlertDialog.Builder(activity).apply {
                            setMessage("保存图片需要 \"读写手机存储\" 权限， 请到 \"应用信息 -> 权限\" 中设置！")
                            setPositiveButton("去设置") { _, _ ->
                                t.d()
                            }
                            setNegativeButton("暂不设置") { dialog, _ ->
                                dialog.dismiss()
                            }
                        }
                        builder.show()
                    }
                }
            }
            return
        }
        // Both download outcomes dismiss this dialog.
        val loadingDialog = LoadingDialog(activity).apply { show() }
        // The application context is passed rather than the activity.
        c.u(AppConfig.getContext()).n(imageUrl).z0(object : g_2<File> {
            override fun e(
                e: q?,
                model: Any?,
                target: h_2<File>?,
                isFirstResource: Boolean
            ): Boolean {
                b0.q("图片下载失败")
                loadingDialog.dismiss()
                callback?.onFailure()
                return true
            }

            override fun g(
                resource: File,
                model: Any,
                target: h_2<File>?,
                dataSource: a?,
                isFirstResource: Boolean
            ): Boolean {
                // Each save gets a name from the current milliseconds inside an "xfk" folder under
                // DCIM, so earlier saves stay in place.
                val outFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "xfk/xfk_${System.currentTimeMillis()}.jpg")
                k_2.i(resource, outFile)
                // The media scan broadcast makes the new file show up in the gallery.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(outFile)
                intent.data = uri
                AppConfig.getContext().sendBroadcast(intent)

                loadingDialog.dismiss()
                // With no callback, the success message is shown here; with one, reporting success
                // is left to the callback.
                if (callback == null) {
                    b0.q("保存成功")
                } else {
                    callback.onSuccess()
                }
                return true
            }
        }).E0()
    }

    /**
     * A permission denial calls neither method.
     */
    interface SaveImageCallback {
        fun onSuccess()
        fun onFailure()
    }
}
