/*
 * New-user coupon popup that parses the JSON string passed as map into ExtBean and shows its
 * discount after a ¥ sign. It sends exposure, click and close analytics events under one pop_name.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.TrackEvent
import app.link.UrlRouter
import com.norlarix.xfk.R
import com.norlarix.xfk.model.ExtBean
import com.blankj.utilcode.util.GsonUtils

/**
 * Description: 新手优惠券
 */
class NewPersonCouponDialog(context: Context, private val map: String) : Dialog(context, R.style.DemoDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_person_coupon)

        // map holds a JSON string, which Gson maps onto ExtBean. The discount field is then
        // inserted into the text through the string template.
        val extBean = GsonUtils.fromJson(map, ExtBean::class.java)
        findViewById<AppCompatTextView>(R.id.tv_new_person_coupon_num).text =
            "¥${extBean.discount}"
        // The view button opens the same voucher page as the details link in CouponDialog.
        findViewById<AppCompatButton>(R.id.bt_look_new_person_coupon_dialog).setOnClickListener {
            dismiss()
            UrlRouter.handleRelativeUrl(context, "/voucher?from=app")

            //埋点
            TrackEvent.Builder("xfk_PopUpClick").apply {
                addString("pop_name", "新用户专享弹窗")
                addString("page_name", "首页")
            }.build().trackSensors()
        }

        findViewById<AppCompatImageView>(R.id.iv_cancel_new_person_coupon_dialog).setOnClickListener {
            dismiss()
            //埋点
            TrackEvent.Builder("xfk_PopUpClose").apply {
                addString("pop_name", "新用户专享弹窗")
                addString("page_name", "首页")
            }.build().trackSensors()
        }

        //埋点
        TrackEvent.Builder("xfk_PopUp").apply {
            addString("pop_name", "新用户专享弹窗")
            addString("page_name", "首页")
        }.build().trackSensors()
    }

}
