// Stand-in for the Tingyun (NetworkBench) monitoring agent: agent entry
// (com.networkbench.agent.impl.NBSAppAgent). Nothing is reported; the licence key, the start
// and the user identifier are kept.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    public static volatile String userIdentifier;
    public static volatile String licenseKey;
    public static volatile boolean started;

    public static NBSAppAgent setLicenseKey(String key) {
        licenseKey = key;
        return new NBSAppAgent();
    }

    public void start(Context context) {
        started = true;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
