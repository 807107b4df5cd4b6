// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Context of one engine: the providers' native modules and controllers, and the helpers through which a caller does
 * what the page's script would (call a module method, create a component, call a component function).
 */
public class HippyEngineContext {
    private final HippyEngine engine;
    private final HippyModuleManager moduleManager = new HippyModuleManager(this);
    private final Map<String, Provider<? extends HippyNativeModuleBase>> moduleProviders = new HashMap<>();
    private final Map<String, HippyNativeModuleBase> modules = new HashMap<>();
    private final Map<String, Class<? extends HippyViewController>> controllerClasses = new HashMap<>();
    private final Map<Class<?>, HippyViewController> controllers = new HashMap<>();
    private final Map<View, HippyViewController> viewControllers = new WeakHashMap<>();
    private final HandlerThread bridgeThread = new HandlerThread("hippy-bridge");

    HippyEngineContext(HippyEngine engine) {
        this.engine = engine;
        bridgeThread.setDaemon(true);
        bridgeThread.start();
        if (engine.params.providers == null) return;
        for (HippyAPIProvider provider : engine.params.providers) {
            Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> m = provider.getNativeModules(this);
            if (m != null) for (Map.Entry<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> e : m.entrySet()) {
                HippyNativeModule a = e.getKey().getAnnotation(HippyNativeModule.class);
                moduleProviders.put(a != null ? a.name() : e.getKey().getSimpleName(), e.getValue());
            }
            if (provider.getControllers() != null) for (Class<? extends HippyViewController> c : provider.getControllers()) {
                HippyController a = c.getAnnotation(HippyController.class);
                controllerClasses.put(a != null ? a.name() : c.getSimpleName(), c);
            }
        }
    }

    public HippyModuleManager getModuleManager() {
        return moduleManager;
    }

    /** Hands a call towards JS to {@link HippyEngine#jsCallListener}. */
    public void sendToJs(String module, String method, Object[] args) {
        HippyEngine.JsCallListener l = HippyEngine.jsCallListener;
        // With no listener set the call is simply dropped, whereas in Hippy it is delivered to the
        // page's script.
        if (l != null) l.onJsCall(this, module, method, args);
    }

    /**
     * What JS callNative does: runs the @HippyMethod named method of the @HippyNativeModule named module on the module's
     * thread (the engine's bridge thread unless it asks for MAIN) and returns once it ran.
     */
    public Promise callNativeMethod(String module, String method, HippyArray args, Promise promise) {
        Provider<? extends HippyNativeModuleBase> provider = moduleProviders.get(module);
        if (provider == null) throw new IllegalArgumentException("no native module " + module);
        HippyNativeModuleBase instance = modules.get(module);
        if (instance == null) modules.put(module, instance = provider.get());
        for (Method m : instance.getClass().getMethods()) {
            HippyMethod a = m.getAnnotation(HippyMethod.class);
            if (a == null || !a.name().equals(method)) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) values[i] = promise;
                else values[i] = convert(args != null && next < args.size() ? args.get(next++) : null, types[i]);
            }
            HippyNativeModule on = instance.getClass().getAnnotation(HippyNativeModule.class);
            Object target = instance;
            // Blocks the caller until the method has run (or runs it inline when already on that
            // looper), whereas in Hippy a call from the script is queued and its result comes back
            // later through the promise.
            runOn(on != null && on.thread() == HippyNativeModule.Thread.MAIN ? Looper.getMainLooper() : bridgeThread.getLooper(), () -> invoke(m, target, values));
            return promise;
        }
        throw new IllegalArgumentException("no method " + method + " in native module " + module);
    }

    /** Creates the component registered under name (a controller's @HippyController), sets its props and adds it to root. */
    public View createView(HippyRootView root, String name, HippyMap props) {
        Class<? extends HippyViewController> cls = controllerClasses.get(name);
        if (cls == null) throw new IllegalArgumentException("no component " + name);
        HippyViewController controller = controllers.get(cls);
        try {
            if (controller == null) controllers.put(cls, controller = cls.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        View view = controller.createViewImpl(root != null ? root.getContext() : engine.params.context);
        viewControllers.put(view, controller);
        if (props != null) for (String key : props.keySet()) {
            if (key.startsWith("onTouch") && view instanceof HippyViewBase) ((HippyViewBase) view).setGestureDispatcher(new NativeGestureDispatcher(view, this));
            for (Method m : cls.getMethods()) {
                HippyControllerProps a = m.getAnnotation(HippyControllerProps.class);
                if (a != null && a.name().equals(key)) invoke(m, controller, view, convert(props.get(key), m.getParameterTypes()[1]));
            }
        }
        controller.onManageChildComplete(view);
        if (root != null) root.addView(view);
        return view;
    }

    /** What a UIManager callUIFunction from JS does: the view's controller dispatches the function. */
    public Promise dispatchFunction(View view, String functionName, HippyArray params, Promise promise) {
        HippyViewController controller = viewControllers.get(view);
        if (controller == null) throw new IllegalArgumentException("view was not created by this engine");
        controller.dispatchFunction(view, functionName, params != null ? params : new HippyArray(), promise);
        return promise;
    }

    void destroy() {
        bridgeThread.quitSafely();
    }

    private static void runOn(Looper looper, Runnable call) {
        if (Looper.myLooper() == looper) {
            call.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Handler(looper).post(task);
        try {
            task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void invoke(Method m, Object target, Object... values) {
        try {
            m.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (engine.params.exceptionHandler != null && t instanceof Exception) engine.params.exceptionHandler.handleNativeException((Exception) t, true);
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (!(v instanceof Number)) return v;
        Number n = (Number) v;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        return v;
    }
}
