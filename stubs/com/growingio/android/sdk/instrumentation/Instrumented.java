// Stand-in for GrowingIO's marker annotation (com.growingio.android.sdk.instrumentation.Instrumented):
// it marks callbacks that the analytics SDK hooks into.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
