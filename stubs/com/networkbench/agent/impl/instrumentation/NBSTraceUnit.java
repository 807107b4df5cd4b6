// Stand-in for the Tingyun (NetworkBench) monitoring agent: one traced unit
// (com.networkbench.agent.impl.instrumentation.NBSTraceUnit), the type of the _nbs_trace fields.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
