// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.modules;

/** The answer of a native call to JS: records the first resolve or reject. */
public class Promise {
    private boolean settled;
    private Object value;

    public void resolve(Object value) {
        settle(value);
    }

    public void reject(Object error) {
        settle(error);
    }

    /**
     * Only keeps the first result for getValue; in Hippy the promise sends it back to the calling
     * script.
     */
    private synchronized void settle(Object v) {
        if (settled) return;
        settled = true;
        value = v;
    }

    /** The resolved value or the reject reason. */
    public synchronized Object getValue() {
        return value;
    }
}
