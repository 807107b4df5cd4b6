// Stand-in for the Tingyun (NetworkBench) monitoring agent: JSONObject wrapper
// (com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation); it builds the real object.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
