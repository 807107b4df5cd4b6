/*
 * Home-page coupon reminder that shows the coupon count from ext in a highlight color. The user
 * can close it or jump to the voucher page, and it reports exposure, click and close analytics
 * events.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import app.analytics.TrackEvent
import app.ext.toSafeFloat
import app.link.UrlRouter
import com.norlarix.xfk.R

/**
 * 首页优惠券提醒弹窗
 */

class CouponDialog(context: Context, private val ext: String) : Dialog(context, R.style.DemoDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon)
        // toSafeFloat turns ext into a float and toInt truncates it, so 2.9 shows as 2. The HTML
        // font tag colors only the number.
        findViewById<AppCompatTextView>(R.id.tv_num_coupon).text =
            HtmlCompat.fromHtml(
                "<font color='#FF6402'>${ext.toSafeFloat().toInt()}</font>张优惠券",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        // This button only dismisses the dialog and, unlike the other two controls, records no
        // analytics event.
        findViewById<AppCompatButton>(R.id.confirm_coupon_dialog).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tv_look_details).setOnClickListener {
            dismiss()
            // Routes to the voucher page with from=app, and the click event is sent after the
            // navigation request.
            UrlRouter.handleRelativeUrl(context, "/voucher?from=app")

            //埋点
            TrackEvent.Builder("xfk_PopUpClick").apply {
                addString("pop_name", "优惠券提醒")
                addString("page_name", "首页")
            }.build().trackSensors()
        }
        findViewById<AppCompatImageButton>(R.id.cancel_coupon_dialog).setOnClickListener {
            dismiss()
            //埋点
            TrackEvent.Builder("xfk_PopUpClose").apply {
                addString("pop_name", "优惠券提醒")
                addString("page_name", "首页")
            }.build().trackSensors()
        }

        //埋点
        TrackEvent.Builder("xfk_PopUp").apply {
            addString("pop_name", "优惠券提醒")
            addString("page_name", "首页")
        }.build().trackSensors()
    }

}
