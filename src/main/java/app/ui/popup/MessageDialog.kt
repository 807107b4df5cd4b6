/*
 * Shows the caller's content text with a close icon and an OK button. OK dismisses the dialog and
 * routes to /mealVoucher, and no analytics events are sent.
 */
package app.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.norlarix.xfk.R
import app.link.UrlRouter

class MessageDialog(context: Context, private val content: String) : Dialog(context, R.style.DemoDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message_confirm)
        // content is set as plain text, with no HTML parsing.
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.ok).setOnClickListener {
            dismiss()
            UrlRouter.handleRelativeUrl(context, "/mealVoucher")
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
