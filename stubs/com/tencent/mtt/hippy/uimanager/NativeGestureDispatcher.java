// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.uimanager;

import android.view.MotionEvent;
import android.view.View;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;

/** Sends a view's touches to JS as gestures onTouchDown/Move/End/Cancel, in page coordinates. */
public class NativeGestureDispatcher {
    private final View view;
    private final HippyEngineContext context;

    public NativeGestureDispatcher(View view, HippyEngineContext context) {
        this.view = view;
        this.context = context;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (event == null) return false;
        String name;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: name = "onTouchDown"; break;
            case MotionEvent.ACTION_MOVE: name = "onTouchMove"; break;
            case MotionEvent.ACTION_UP: name = "onTouchEnd"; break;
            case MotionEvent.ACTION_CANCEL: name = "onTouchCancel"; break;
            default: return false;
        }
        HippyMap map = new HippyMap();
        map.pushObject("id", view.getId());
        map.pushString("name", name);
        // page_x and page_y are raw screen pixels here, while Hippy converts them to dp before
        // sending the gesture.
        map.pushObject("page_x", event.getRawX());
        map.pushObject("page_y", event.getRawY());
        context.getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveNativeGesture(map);
        return true;
    }
}
