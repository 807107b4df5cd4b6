// Stand-in for the Tingyun (NetworkBench) monitoring agent: fragment lifecycle hooks
// (com.networkbench.agent.impl.instrumentation.NBSFragmentSession); each only notes the event.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String name) {
        NBSTraceEngine.note("fragmentCreateEnd:" + name);
    }

    public static void fragmentOnCreateViewBegin(String name, String base, ViewGroup container) {
        NBSTraceEngine.note("fragmentCreateViewBegin:" + name);
    }

    public static void fragmentOnCreateViewEnd(String name, String base) {
        NBSTraceEngine.note("fragmentCreateViewEnd:" + name);
    }

    public static void fragmentStartEnd(String name, String base) {
        NBSTraceEngine.note("fragmentStartEnd:" + name);
    }

    public static void fragmentSessionResumeBegin(String name, String base) {
        NBSTraceEngine.note("fragmentResumeBegin:" + name);
    }

    public static void fragmentSessionResumeEnd(String base) {
        NBSTraceEngine.note("fragmentResumeEnd:" + base);
    }

    public void fragmentSessionStarted(String name, String base) {
        NBSTraceEngine.note("fragmentStarted:" + name);
    }

    public void fragmentSessionPause(String name, boolean visible) {
        NBSTraceEngine.note("fragmentPause:" + name);
    }
}
