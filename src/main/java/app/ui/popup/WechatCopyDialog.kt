/*
 * Shows a WeChat ID fetched from UserRepository, with a button that copies it to the clipboard and
 * confirms with a toast.
 */
package app.ui.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.home.data.UserRepository
import com.norlarix.base.widget.shape.ShapeTextView
import com.norlarix.xfk.R
import com.blankj.utilcode.util.ToastUtils

/**
 * Description: 复制微信
 */
class WechatCopyDialog(context: Context) : Dialog(context, R.style.DemoDialog) {

    /**
     * Suppresses the lint warning about ignoring the value that subscribe returns, which is not
     * stored here.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wechat_copy)
        // Shared by the request callback and the copy handler. The copy button uses whatever value
        // this holds at click time, so a click before a successful response copies the initial
        // value.
        var wechatCode = ""

        UserRepository.getRandomConfigUsers().subscribe {
            if (it.isSuccess) {
                wechatCode = it.data!!.configCommissionUser
                findViewById<TextView>(R.id.wechat).apply {
                    text = "微信号：$wechatCode"
                }
            }

        }

        findViewById<ShapeTextView>(R.id.copy).setOnClickListener {
            dismiss()
            //复制微信
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText("微信号", wechatCode)
            )
            ToastUtils.showShort("微信号已复制")
        }
    }

}
