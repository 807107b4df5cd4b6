// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyMap;
import java.util.List;

/** Engine: no JS runs; what the page script would send or call goes through {@link HippyEngineContext}. */
public class HippyEngine {
    /** Receives every call the app makes towards JS (events, module runs); a test sets it to read them. */
    public interface JsCallListener {
        void onJsCall(HippyEngineContext context, String module, String method, Object[] args);
    }

    public static volatile JsCallListener jsCallListener;

    public interface EngineListener {
        void onInitialized(int statusCode, String msg);
    }

    public static class EngineInitParams {
        public Context context;
        public HippyImageLoader imageLoader;
        public boolean debugMode;
        public boolean enableLog;
        public String coreJSAssetsPath;
        public HippyExceptionHandlerAdapter exceptionHandler;
        public List<HippyAPIProvider> providers;
    }

    public static class ModuleLoadParams {
        public Context context;
        public String componentName;
        public String jsAssetsPath;
        public String jsFilePath;
        public HippyMap jsParams;
    }

    final EngineInitParams params;
    private HippyEngineContext engineContext;

    private HippyEngine(EngineInitParams params) {
        this.params = params;
    }

    public static HippyEngine create(EngineInitParams params) {
        if (params == null || params.context == null) throw new IllegalArgumentException("EngineInitParams.context must be set");
        return new HippyEngine(params);
    }

    /** Like the real engine, finishes asynchronously and calls back on the main thread; the context exists from then on. */
    public void initEngine(EngineListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            engineContext = new HippyEngineContext(this);
            if (listener != null) listener.onInitialized(0, null);
        });
    }

    public HippyEngineContext getEngineContext() {
        return engineContext;
    }

    public HippyRootView loadModule(ModuleLoadParams loadParams) {
        if (engineContext == null) throw new IllegalStateException("engine not initialized");
        HippyRootView root = new HippyRootView(loadParams.context, engineContext);
        // No script is read from jsAssetsPath or jsFilePath here; only the runApplication call
        // reaches sendToJs. Hippy instead loads the bundle before the component is run.
        engineContext.sendToJs("AppRegistry", "runApplication", new Object[]{loadParams.componentName, loadParams.jsParams});
        return root;
    }

    public void destroyModule(HippyRootView rootView) {
        if (rootView == null) return;
        rootView.removeAllViews();
        if (engineContext != null) engineContext.sendToJs("AppRegistry", "unmountApplicationComponentAtRootTag", new Object[]{rootView.getId()});
    }

    public void destroyEngine() {
        if (engineContext != null) engineContext.destroy();
        engineContext = null;
    }
}
