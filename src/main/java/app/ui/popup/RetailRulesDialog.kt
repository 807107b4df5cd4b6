/*
 * Retail-rules prompt in which confirming closes it and routes to /retailRules, and cancelling
 * only closes it. Neither path sends analytics.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.link.UrlRouter
import com.norlarix.base.widget.shape.ShapeButton
import com.norlarix.xfk.R

/**
 * Description: 零售规则
 */
class RetailRulesDialog(context: Context) : Dialog(context, R.style.DemoDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_retail_rules)
        // Dismiss is called before routing, so the dialog is closed by the time the rules page is
        // requested.
        findViewById<ShapeButton>(R.id.confirm1).setOnClickListener {
            dismiss()
            //跳转零售规则页
            UrlRouter.handleRelativeUrl(context, "/retailRules")
        }
        findViewById<ShapeButton>(R.id.cancel1).setOnClickListener {
            dismiss()
        }
    }

}
