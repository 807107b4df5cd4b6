/*
 * Builds a customer-service popup with an instruction text in two sizes, a QR image that Glide
 * loads from qrCodeUrl, a fixed hotline text, and a button that shares that same image through
 * ShareHelper.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.norlarix.xfk.R
import com.norlarix.xfk.utils.ShareHelper
import com.blankj.utilcode.util.SizeUtils

/**
 * Description: 联系客服
 */
class ContactServiceDialog(context: Context) : Dialog(context, R.style.DemoDialog) {

    /**
     * Used for display and also as imgUrl in the share model, so changing it changes both.
     */
    private val qrCodeUrl =
        "https://cdn.app.example/gallery/qr-code.jpeg"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact_service)

        val spannableString =
            SpannableString("如何联系客服?\n1.发送到微信任意好友/自己\n2.长按扫码关注微信公众号\n3.直接回复内容就可以啦")

        // In the heading span, indexOf("?") is 6, so characters 0 to 7 (the question line) render
        // at 24sp. sp2px is needed because AbsoluteSizeSpan's int constructor takes pixels.
        spannableString.setSpan(
            AbsoluteSizeSpan(SizeUtils.sp2px(24f)),
            0,
            "如何联系客服?\n1.发送到微信任意好友/自己\n2.长按扫码关注微信公众号\n3.直接回复内容就可以啦".indexOf("?") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // The body span starts at index 8, skipping the newline at index 7, and runs to the end at
        // 13sp. Editing the heading text shifts both boundaries.
        spannableString.setSpan(
            AbsoluteSizeSpan(SizeUtils.sp2px(13f)),
            "如何联系客服?\n1.发送到微信任意好友/自己\n2.长按扫码关注微信公众号\n3.直接回复内容就可以啦".indexOf("?") + 2,
            "如何联系客服?\n1.发送到微信任意好友/自己\n2.长按扫码关注微信公众号\n3.直接回复内容就可以啦".length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        val tvContactService = findViewById<AppCompatTextView>(R.id.tv_top_text_contact_service)
        tvContactService.text = spannableString

        val ivContactService = findViewById<AppCompatImageView>(R.id.wechat_subscription_qr_code)
        Glide.with(context).load(qrCodeUrl)
            .into(ivContactService)

        val tvBottomText = findViewById<AppCompatTextView>(R.id.tv_bottom_text_contact_service)
        tvBottomText.text = "客服电话：400 000 0000\n由于咨询量大，客服会尽快回复您，请耐心等待"

        // Dismisses first, then passes the QR image URL to ShareHelper so it is shared as an
        // image.
        findViewById<AppCompatButton>(R.id.bt_send_to_wechat).setOnClickListener {
            dismiss()
            val model = ShareHelper.ShareModel(
                link = "",
                title = "关注公众号",
                desc = "示例App聚优惠",
                imgUrl = qrCodeUrl
            )
            ShareHelper.shareImageToFriend(context, model)
        }
    }
}
