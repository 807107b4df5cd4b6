// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.common;

import java.util.ArrayList;

/** The array type passed between native and JS. */
public class HippyArray {
    private final ArrayList<Object> list = new ArrayList<>();

    public void pushObject(Object value) {
        list.add(value);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
