// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

/** Creates a component's view and takes its props (@HippyControllerProps setters) and functions. */
public abstract class HippyViewController<T extends View & HippyViewBase> {
    public abstract View createViewImpl(Context context);

    public void onManageChildComplete(T view) {
    }

    /** Base function measureInWindow resolves the view's place and size in the window, in dp. */
    public void dispatchFunction(T view, String functionName, HippyArray params, Promise promise) {
        if (view == null || promise == null || !"measureInWindow".equals(functionName)) return;
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float d = view.getResources().getDisplayMetrics().density;
        HippyMap map = new HippyMap();
        map.pushObject("x", loc[0] / d);
        map.pushObject("y", loc[1] / d);
        map.pushObject("width", view.getWidth() / d);
        map.pushObject("height", view.getHeight() / d);
        promise.resolve(map);
    }
}
