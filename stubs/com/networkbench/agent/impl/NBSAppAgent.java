// Stand-in for the Tingyun (NetworkBench) monitoring agent: agent entry
// (com.networkbench.agent.impl.NBSAppAgent). Nothing is reported.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    public static NBSAppAgent setLicenseKey(String key) {
        // The key is ignored here, unlike the Tingyun agent, where it identifies the app whose
        // data is reported.
        return new NBSAppAgent();
    }

    public void start(Context context) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
