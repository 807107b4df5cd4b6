// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.tencent.mtt.hippy.common.HippyMap;

/** Root view of a loaded module; the page's components are added into it. */
public class HippyRootView extends FrameLayout {
    private final HippyEngineContext engineContext;
    private final String name;
    private final HippyMap launchParams;

    public HippyRootView(Context context, HippyEngineContext engineContext, String name, HippyMap launchParams) {
        super(context);
        setId(View.generateViewId());
        this.engineContext = engineContext;
        this.name = name;
        this.launchParams = launchParams;
    }

    public HippyEngineContext getEngineContext() {
        return engineContext;
    }

    public String getName() {
        return name;
    }

    public HippyMap getLaunchParams() {
        return launchParams;
    }
}
