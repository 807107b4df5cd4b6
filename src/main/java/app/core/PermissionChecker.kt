/*
 * Checks and requests a fixed set of storage, location and phone-state permissions. It also shows
 * a dialog that sends the user to the app's settings to grant location. The dialog is kept in
 * alertDialog so that calling again while it is visible does nothing. A dialog left over from a
 * dead activity is replaced. Both button listeners are singleton objects that report each click to
 * the GrowingIO and Sensors Data agents around their own action.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.norlarix.xfk.R
import io.reactivex.Observable

object PermissionChecker {
    /**
     * hasAllPermissions is true only when all five of these are granted, and requestPermissions
     * asks for the same five.
     */
    private val requiredPermissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.READ_PHONE_STATE",
    )

    private var alertDialog: AlertDialog? = null

    fun hasAllPermissions(): Boolean = PermissionUtils.isGranted(*requiredPermissions)

    /**
     * Requires both coarse and fine location, not just one of them.
     */
    fun hasLocationPermissions(): Boolean = PermissionUtils.isGranted(
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
    )

    fun requestPermissions(activity: Activity): Observable<Permission> {
        // requestEachCombined merges the five results into one Permission, which counts as granted
        // only if every permission was granted.
        return RxPermissions(activity).requestEachCombined(*requiredPermissions)
    }

    fun showLocationDialog(activity: Context) {
        // Returns while an earlier dialog is still showing over a live activity, so repeated calls
        // never stack dialogs.
        alertDialog?.takeIf { it.isShowing && ActivityUtils.isActivityAlive(it.context) }?.let {
            return
        }

        // The message is the app name followed by fixed text.
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(
            activity.getString(R.string.app_name) +
                "\u9700\u8981\u8bbf\u95ee \"\u5b9a\u4f4d\", \u8bf7\u5230 \"\u5e94\u7528\u4fe1\u606f -> \u6743\u9650\" \u4e2d\u8bbe\u7f6e\uff01"
        )
        builder.setPositiveButton("\u53bb\u8bbe\u7f6e", SettingsDialogClickListener)
        // Back presses and outside touches cannot close the dialog, so the user must pick a
        // button.
        builder.setCancelable(false)
        builder.setNegativeButton("\u6682\u4e0d\u8bbe\u7f6e", DismissDialogClickListener)

        // Stored so the guard above can detect this dialog on the next call.
        alertDialog = builder.create()
        alertDialog?.let {
            it.show()
            // Reports the shown dialog to the GrowingIO agent after it is actually on screen.
            VdsAgent.showDialog(it)
        }
    }

    private object SettingsDialogClickListener : DialogInterface.OnClickListener {
        @Instrumented
        @SensorsDataInstrumented
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            VdsAgent.onClick(this, dialogInterface, i)
            PermissionUtils.launchAppDetailsSettings()
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
        }
    }

    private object DismissDialogClickListener : DialogInterface.OnClickListener {
        @Instrumented
        @SensorsDataInstrumented
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            VdsAgent.onClick(this, dialogInterface, i)
            // Assumes the platform always passes the dialog; a null value would throw here.
            dialogInterface!!.dismiss()
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
        }
    }
}
