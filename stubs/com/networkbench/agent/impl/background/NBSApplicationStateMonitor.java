// Stand-in for the Tingyun (NetworkBench) monitoring agent: foreground monitor
// (com.networkbench.agent.impl.background.NBSApplicationStateMonitor). It counts the started
// activities, so the app is in the foreground while the count is above zero.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();
    private int started;

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String name) {
        started++;
    }

    public synchronized void activityStopped(String name) {
        if (started > 0) {
            started--;
        }
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }
}
