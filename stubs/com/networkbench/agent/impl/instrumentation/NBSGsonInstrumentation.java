// Stand-in for the Tingyun (NetworkBench) monitoring agent: Gson wrapper
// (com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation); it does the real parse.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
