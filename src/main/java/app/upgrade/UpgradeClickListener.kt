package app.upgrade

import android.app.Activity
import android.view.View
import com.tencent.bugly.beta.Beta
import com.blankj.utilcode.util.ActivityUtils

/**
 * Starts the download first, then finishes the dialog's activity.
 */
class UpgradeClickListener (private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        Beta.startDownload()
        ActivityUtils.finishActivity(activity)
    }

}
