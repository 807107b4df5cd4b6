/*
 * Activity base whose setContentView(int) stacks a TopBar above the inflated layout in a vertical
 * LinearLayout. The other methods pass title, background and back-button settings on to that bar.
 */
package com.norlarix.base.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norlarix.base.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 带顶部导航条的页面容器
 */
public class TopBarActivity extends BaseActivity {

    public TopBar topBar;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own layout params are dropped and replaced
        // by MATCH_PARENT below.
        View content = View.inflate(mContext, layoutResID, null);
        topBar = new TopBar(mContext);
        LinearLayout ll_content = new LinearLayout(mContext);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.addView(topBar);
        // Added after the bar, the MATCH_PARENT content takes the height left below the 48dp bar.
        ll_content.addView(content);
        super.setContentView(ll_content);
    }


    public TopBar getTopBar() {
        return topBar;
    }

    /**
     * topBar exists only after setContentView(int), so these setters throw NullPointerException if
     * called earlier.
     */
    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        topBar.setTitle(String.valueOf(title));
    }

    @Override
    public void setTitle(int title) {
        topBar.setTitle(title);
    }

    public void setTopBarBg(int color) {
        // color is a resource id; see TopBar.setTopBarBg.
        topBar.setTopBarBg(color);
    }

    public void setLeftBackImage(int leftIcon, View.OnClickListener listener) {
        topBar.setLeftImage(leftIcon, listener);
    }

    public void setLeftBackImage(int leftIcon) {
        topBar.setLeftImage(leftIcon, new View.OnClickListener() {
            @Override
            @Instrumented
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The default back action just closes this activity.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setupClearTopBar() {
        // Only the bar's background becomes transparent; the divider keeps its color.
        topBar.setBackgroundColor(Color.TRANSPARENT);
    }
}
