// Stand-in for the Tingyun (NetworkBench) monitoring agent: trace engine
// (com.networkbench.agent.impl.instrumentation.NBSTraceEngine). No data leaves the process: the engine
// keeps the trace last started and the last hook event the other NBS stand-ins reported.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static volatile NBSTraceUnit currentTrace;
    public static volatile String lastEvent;

    static void note(String event) {
        lastEvent = event;
    }

    public static void startTracing(String name) {
        currentTrace = new NBSTraceUnit(name);
        note("trace:" + name);
    }

    public static void startTracingInFragment(String name) {
        currentTrace = new NBSTraceUnit(name);
        note("fragmentTrace:" + name);
    }
}
