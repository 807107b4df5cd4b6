// Stand-in for the Tingyun (NetworkBench) monitoring agent: activity lifecycle hooks
// (com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation); each only notes the event.
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {
    public static void activityCreateEndIns() {
        NBSTraceEngine.note("createEnd");
    }

    public static void activityResumeBeginIns(String name) {
        NBSTraceEngine.note("resumeBegin:" + name);
    }

    public static void activityResumeEndIns() {
        NBSTraceEngine.note("resumeEnd");
    }

    public static void activityRestartBeginIns(String name) {
        NBSTraceEngine.note("restartBegin:" + name);
    }

    public static void activityRestartEndIns() {
        NBSTraceEngine.note("restartEnd");
    }

    public static void activityStartEndIns() {
        NBSTraceEngine.note("startEnd");
    }
}
