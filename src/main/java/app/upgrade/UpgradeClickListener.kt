package app.upgrade

import android.app.Activity
import android.view.View
import com.tencent.bugly.beta.Beta
import f.c.a.a.a

/**
 * Starts the download first, then calls a.a with the dialog's activity.
 */
class UpgradeClickListener (private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        Beta.startDownload()
        a.a(activity)
    }

}
