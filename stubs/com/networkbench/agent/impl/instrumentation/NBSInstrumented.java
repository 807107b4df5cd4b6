// Stand-in for the Tingyun (NetworkBench) monitoring agent: marker annotation
// (com.networkbench.agent.impl.instrumentation.NBSInstrumented) on classes the agent instruments.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
