// Stand-in for the Tingyun (NetworkBench) monitoring agent: user-action hooks
// (com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation); each only notes the action,
// the caller performs it.
package com.networkbench.agent.impl.instrumentation;

import android.view.MenuItem;
import android.view.View;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) {
        NBSTraceEngine.note("click:" + (view == null ? "null" : view.getClass().getName()));
    }

    public static void onClickEventExit() {
        NBSTraceEngine.note("clickExit");
    }

    public static void onLongClickEventEnter(View view, Object listener) {
        NBSTraceEngine.note("longClick:" + (view == null ? "null" : view.getClass().getName()));
    }

    public static void onLongClickEventExit() {
        NBSTraceEngine.note("longClickExit");
    }

    public static void onMenuItemClickEnter(MenuItem item, Object listener) {
        NBSTraceEngine.note("menuItem:" + (item == null ? "null" : item.getTitle()));
    }

    public static void onMenuItemClickExit() {
        NBSTraceEngine.note("menuItemExit");
    }

    public static void onKeyDownAction(int keyCode, String activityName) {
        NBSTraceEngine.note("keyDown" + keyCode + ":" + activityName);
    }
}
