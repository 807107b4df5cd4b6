/*
 * Builds and shows AlertDialogs with fixed text sizes and colors for the message, buttons and
 * title. showDialog does all of the work. showConfirmDialog adds a fixed cancel label whose click
 * dismisses the dialog, while showAlert and showTitledAlert show a single positive button. Each
 * click listener created here reports the click to two analytics hooks around dismissing.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;

public class DialogUtils {

    public static void showConfirmDialog(Context context, String title, String msg, String confirmButtonName, DialogInterface.OnClickListener positiveListener) {
        // The negative listener closes the dialog and passes the click to both analytics helpers;
        // the positive listener is the caller's own.
        showDialog(context, title, msg, confirmButtonName, true, "取消", true, positiveListener, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    /**
     * A hidden button is simply not added to the builder, and its label and listener go unused.
     */
    public static void showDialog(Context context, String title, String msg, String positiveText, boolean positiveVisible, String negativeText, boolean negativeVisible, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        if (negativeVisible) {
            dialogBuilder.setNegativeButton(negativeText, negativeListener);
        }
        if (positiveVisible) {
            dialogBuilder.setPositiveButton(positiveText, positiveListener);
        }

        AlertDialog dialog = dialogBuilder.create();
        // The message view and the buttons are looked up after show(), since AlertDialog creates
        // its views only then; before that getButton returns null.
        dialog.show();
        VdsAgent.showDialog(dialog);
        TextView msgTv = dialog.findViewById(android.R.id.message);
        msgTv.setTextSize(16);
        msgTv.setLineSpacing(3, 1f);
        msgTv.setTextColor(Color.parseColor("#444444"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1B1D2C"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF5F47"));

        // The title view is reached through private fields of the AppCompat dialog and its
        // controller. If either field is missing, the exception is printed and the title keeps its
        // default style.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            if (mTitleView != null) {
                mTitleView.setTextSize(16);
                mTitleView.setTextColor(Color.parseColor("#222222"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context context, String msg) {
        showTitledAlert(context, "提示", msg);
    }

    public static void showTitledAlert(Context context, String title, String msg) {
        // The positive button gets a null listener, which still closes the dialog because
        // AlertDialog dismisses after a button click.
        showDialog(context, title, msg, "确定", true, "", false, null, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

}
