/*
 * Shows two dialogs built from inflated view bindings. One is a location prompt whose confirm
 * button reports true. The other is a terms prompt whose two buttons report the user's choice.
 * Each method shows the dialog before adjusting its window or buttons.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.binding.DialogLocationBinding
import app.binding.DialogProtocolBinding
import app.config.Preferences
import app.link.UrlRouter
import com.blankj.utilcode.util.SpanUtils
import com.norlarix.xfk.R
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils

object DialogHelper {
    fun showLocationDialog(
        context: Context,
        location: String,
        callback: (needChange: Boolean) -> Unit
    ) {
        // Declared before the listeners so their lambdas can capture it; it is assigned by
        // create() below, before any click can reach them.
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(context)
        val dialogBinding = DialogLocationBinding.inflate(LayoutInflater.from(context))
        dialogBinding.tvLocation.text = "定位显示您在“$location”"
        dialogBinding.ok.text = "切换到$location"
        // Closing through the image dismisses without invoking the callback, so the caller only
        // hears about the confirm path.
        dialogBinding.image.setOnClickListener {
            dialog?.dismiss()
        }
        dialogBinding.ok.setOnClickListener {
            callback.invoke(true)
            dialog?.dismiss()
        }
        builder.setView(dialogBinding.root)
        dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The transparent background leaves only the inflated layout visible; width is then fixed
        // at 276 dp and height follows the content.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params = dialog.window?.attributes
        params?.width = SizeUtils.dp2px(276f)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = params
    }

    fun showPrivacyDialog(
        context: Context,
        callback: (Boolean) -> Unit
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        val dialogBinding = DialogProtocolBinding.inflate(LayoutInflater.from(context))
        // Each setClickSpan styles the segment appended just before it, so the first link covers
        // the registration-terms line and the second covers the privacy-policy line.
        val ssb = SpanUtils.with(dialogBinding.message)
        ssb.append("亲爱的用户，感谢您信任并使用${AppUtils.getAppName()}!\n")
        ssb.append("我们依据相关法律制定了：\n")
        ssb.append("《用户注册协议》\n")
        ssb.setClickSpan(Color.BLUE, false, View.OnClickListener {
            val url = "/userRegister"
            UrlRouter.handleRelativeUrl(context, url)
        })
        ssb.append("《隐私政策》\n")
        ssb.setClickSpan(Color.BLUE, false, View.OnClickListener {
            val url = "/privacyPolicy"
            UrlRouter.handleRelativeUrl(context, url)
        })
        ssb.append("请您在点击同意之前仔细阅读并充分理解相关条款，方便您了解自己的权力，尤其是加粗部分，请重点阅读。\n")
        ssb.append("我将通过《隐私政策》向您说明：\n")
        ssb.append("1.为向您提供购物服务，我们会根据您的授权内容，收集和使用对应的必要信息；\n")
        ssb.append("2.未经您的授权同意，我们不会讲上述信息共享给第三方或用于您未授权的其他用途；\n")
        ssb.append("3.您可以查询、更改、删除您的个人信息，我们也提供帐户注销的渠道。")
        val content = ssb.create()
        // A transparent highlight hides the tint drawn over a tapped clickable span.
        dialogBinding.message.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        dialogBinding.message.text = content
        builder.setView(dialogBinding.root)
        builder.setNegativeButton("不同意") { di, _ ->
            di.dismiss()
            callback.invoke(false)
        }
        // Agreement is persisted before the callback runs; declining stores nothing.
        builder.setPositiveButton("同意") { di, _ ->
            Preferences.putBoolean("agree_protocol_detail", true)
            di.dismiss()
            callback.invoke(true)
        }
        val dialog = builder.create()
        // Back presses and outside taps cannot close it, so one of the two buttons must be chosen.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // getButton only returns the buttons once the dialog is shown, which is why styling comes
        // last.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).textSize = 16f
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.textColorSecond))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).textSize = 16f
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.textColorSelected))
    }
}
