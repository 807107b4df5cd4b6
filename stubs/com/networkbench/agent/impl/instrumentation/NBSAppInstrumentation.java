// Stand-in for the Tingyun (NetworkBench) monitoring agent: activity lifecycle hooks
// (com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation); nothing is traced.
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {
    public static void activityCreateEndIns() {
    }

    public static void activityResumeBeginIns(String name) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityRestartBeginIns(String name) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityStartEndIns() {
    }
}
