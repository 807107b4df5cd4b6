/*
 * Fills in the custom upgrade dialog each time it resumes: it makes the status bar transparent,
 * titles the dialog with the app name plus an upgrade label, shows the new version's feature
 * notes, and wires the confirm button to start the download and close the dialog's activity. The
 * other lifecycle callbacks do nothing, so all setup repeats on every resume.
 */
package app.upgrade

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.norlarix.bug.R
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.UILifecycleListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils

class UpgradeLifecycleListener : UILifecycleListener<UpgradeInfo> {
    override fun onCreate(context: Context?, view: View?, info: UpgradeInfo?) {
    }

    override fun onStart(context: Context?, view: View?, info: UpgradeInfo?) {
    }

    override fun onResume(context: Context?, view: View, upgradeInfo: UpgradeInfo) {
        // Precondition: the context must resolve to an activity, because both the status-bar call
        // and the click listener need one.
        val activity = ActivityUtils.getActivityByContext(context)!!
        BarUtils.setStatusBarColor(activity, Color.TRANSPARENT)

        val tvFeature = view.findViewById<TextView>(R.id.tv_feature)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = AppUtils.getAppName() + "版本升级"
        val clickLis: UpgradeClickListener =
            UpgradeClickListener(activity)
        view.findViewById<TextView>(R.id.ok).setOnClickListener(clickLis)
        tvFeature.text = "版本更新说明：" + upgradeInfo.newFeature


    }

    override fun onStop(context: Context?, view: View?, info: UpgradeInfo?) {
    }

    override fun onPause(context: Context?, view: View?, info: UpgradeInfo?) {
    }

    override fun onDestroy(context: Context?, view: View?, info: UpgradeInfo?) {
    }
}
