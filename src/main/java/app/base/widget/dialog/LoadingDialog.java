/*
 * A dialog whose only content is a ProgressBar built in code, which is indeterminate by default.
 * The window background is transparent, so only the spinner shows over the screen.
 */
package app.base.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

/** A spinner over the screen while work runs; the caller shows and dismisses it. */
public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context);
        // Touching outside does not close it. setCancelable keeps its default, so the back key
        // still cancels it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
