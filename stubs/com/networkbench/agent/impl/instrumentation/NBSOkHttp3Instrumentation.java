// Stand-in for the Tingyun (NetworkBench) monitoring agent: OkHttp 3 wrapper
// (com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation); it builds the real client.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        // The builder is built as it stands, unlike the Tingyun agent, which first adds its own
        // monitoring to the client's requests.
        return builder.build();
    }
}
