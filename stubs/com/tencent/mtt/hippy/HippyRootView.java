// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Root view of a loaded module; the page's components are added into it. */
public class HippyRootView extends FrameLayout {
    private final HippyEngineContext engineContext;

    public HippyRootView(Context context, HippyEngineContext engineContext) {
        super(context);
        setId(View.generateViewId());
        this.engineContext = engineContext;
    }

    public HippyEngineContext getEngineContext() {
        return engineContext;
    }
}
