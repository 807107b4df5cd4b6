/*
 * Shows a home-page popup that offers to share an order for a red envelope. onCreate builds the
 * share URL once, wires up the confirm and cancel buttons, and records a view event. Each button
 * dismisses the dialog and records its own event, using the same popup and page names. Confirm
 * also requests the share config and opens the share sheet with the response.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.TrackEvent
import app.config.ConfigLocator
import app.ext.formattedNumberNoZero
import app.home.data.UserRepository
import app.session.SessionManager
import com.norlarix.xfk.R
import com.norlarix.xfk.model.ShareOrderResp
import com.norlarix.xfk.utils.ShareHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ShareOrderDialog(context: Context, val orderId: String) : Dialog(context, R.style.trans_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_order_dialog)
        // The formatted orderId fills both the orderId and busId parameters. The timestamp comes
        // from onCreate, not from the moment of the tap.
        val url = orderId.formattedNumberNoZero().let {
            ConfigLocator.getConfig().h5BaseUrl +
                    "/shareOrderRedEnvelope?orderId=" +
                    it +
                    "&shareAccessToken=" +
                    SessionManager.getInstance().userInfo.shareToken +
                    "&busId=" +
                    it +
                    "&shareType=101&timestamp=" +
                    System.currentTimeMillis()
        }
        findViewById<AppCompatImageView>(R.id.iv_confirm_share_order).setOnClickListener {
            // The dialog closes before the config request runs. The share sheet opens only when
            // getShareOrderConfig emits, using the URL built in onCreate.
            dismiss()
            CompositeDisposable().add(
                    UserRepository.getShareOrderConfig()
                            .subscribe(
                                    Consumer<ShareOrderResp?> { resp ->
                                        ShareHelper.shareWebpageToFriend(
                                                context,
                                                ShareHelper.ShareModel(
                                                        url,
                                                        resp!!.mainTile,
                                                        resp.typeDesc,
                                                        resp.wxappUrl
                                                )
                                        )
                                    }
                            )
            )
            // Tracked as soon as the request is subscribed, without waiting for its response.
            TrackEvent.Builder("xfk_PopUpClick").apply {
                addString("pop_name", "分享订单赚红包")
                addString("page_name", "首页")
            }.build().track()
        }

        findViewById<AppCompatTextView>(R.id.tv_cancel_share_order).setOnClickListener {
            dismiss()
            TrackEvent.Builder("xfk_PopUpClose").apply {
                addString("pop_name", "分享订单赚红包")
                addString("page_name", "首页")
            }.build().track()
        }

        // Recorded each time onCreate runs, before either button is tapped.
        TrackEvent.Builder("xfk_PopUp").apply {
            addString("pop_name", "分享订单赚红包")
            addString("page_name", "首页")
        }.build().track()
    }
}
