/*
 * Shows a home-page promotional popup: confirming closes it and opens WechatCopyDialog, and
 * cancelling only closes it. Each path, and the popup's appearance, sends one analytics event with
 * the same pop_name and page_name.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.analytics.TrackEvent
import com.norlarix.base.widget.shape.ShapeButton
import com.norlarix.xfk.R

/**
 * Description: 成为司令
 */
class BecomeCommanderDialog(context: Context) : Dialog(context, R.style.DemoDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_become_commander)
        // The dialog is dismissed before the follow-up dialog is shown, so the follow-up replaces
        // it rather than stacking over it.
        findViewById<ShapeButton>(R.id.confirm2).setOnClickListener {
            dismiss()
            WechatCopyDialog(context).show()
            //埋点
            TrackEvent.Builder("xfk_PopUpClick").apply {
                addString("pop_name", "成为司令")
                addString("page_name", "首页")
            }.build().trackSensors()
        }
        findViewById<ShapeButton>(R.id.cancel2).setOnClickListener {
            dismiss()
            //埋点
            TrackEvent.Builder("xfk_PopUpClose").apply {
                addString("pop_name", "成为司令")
                addString("page_name", "首页")
            }.build().trackSensors()
        }
        //埋点
        TrackEvent.Builder("xfk_PopUp").apply {
            addString("pop_name", "成为司令")
            addString("page_name", "首页")
        }.build().trackSensors()
    }

}
