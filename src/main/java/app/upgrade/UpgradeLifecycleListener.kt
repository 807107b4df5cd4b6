package app.upgrade

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norlarix.bug.R
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.UILifecycleListener
import f.c.a.a.a
import f.c.a.a.d_2
import f.c.a.a.e_2

/**
 * Only onResume does any work, so the title, feature text and click handler are set again on each
 * resume of the dialog.
 */
class UpgradeLifecycleListener : UILifecycleListener<UpgradeInfo> {
    override fun onCreate(context: Context?, view: View?, info: UpgradeInfo?) {
    }

    override fun onStart(context: Context?, view: View?, info: UpgradeInfo?) {
    }

    /**
     * view and upgradeInfo are non-null types, so Kotlin throws if the SDK passes null.
     */
    override fun onResume(context: Context?, view: View, upgradeInfo: UpgradeInfo) {
        val activity = a.f(context)
        e_2.j(activity, 0)

        // All three ids must exist in dialog_upgrade, or findViewById returns null and the next
        // access throws.
        val tvFeature = view.findViewById<TextView>(R.id.tv_feature)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = d_2.a() + "版本升级"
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
