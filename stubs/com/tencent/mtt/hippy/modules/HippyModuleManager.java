// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.modules;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import java.lang.reflect.Proxy;

public class HippyModuleManager {
    private final HippyEngineContext context;

    public HippyModuleManager(HippyEngineContext context) {
        this.context = context;
    }

    /** A JS module: each call on it goes to JS, here to {@link HippyEngineContext#sendToJs} under the module's simple name. */
    @SuppressWarnings("unchecked")
    public <T extends HippyJavaScriptModule> T getJavaScriptModule(Class<T> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return cls.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            context.sendToJs(cls.getSimpleName(), method.getName(), args != null ? args : new Object[0]);
            return null;
        });
    }
}
