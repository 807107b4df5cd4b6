// Stand-in for the Tingyun (NetworkBench) monitoring agent: user-action hooks
// (com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation); nothing is traced, the
// caller performs the action.
package com.networkbench.agent.impl.instrumentation;

import android.view.MenuItem;
import android.view.View;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onLongClickEventEnter(View view, Object listener) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onMenuItemClickEnter(MenuItem item, Object listener) {
    }

    public static void onMenuItemClickExit() {
    }

    public static void onKeyDownAction(int keyCode, String activityName) {
    }
}
