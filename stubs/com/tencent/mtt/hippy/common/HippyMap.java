// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.common;

import java.util.HashMap;
import java.util.Set;

/** The object type passed between native and JS. */
public class HippyMap {
    private final HashMap<String, Object> map = new HashMap<>();

    public void pushString(String key, String value) {
        map.put(key, value);
    }

    public void pushObject(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
