// Stand-in for the Tingyun (NetworkBench) monitoring agent: foreground monitor
// (com.networkbench.agent.impl.background.NBSApplicationStateMonitor). Nothing is monitored.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
