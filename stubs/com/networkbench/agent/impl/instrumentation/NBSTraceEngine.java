// Stand-in for the Tingyun (NetworkBench) monitoring agent: trace engine
// (com.networkbench.agent.impl.instrumentation.NBSTraceEngine). Nothing is traced and no data leaves
// the process.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
