// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.modules.javascriptmodules;

/** Marker of the interfaces whose calls go to JS. */
public interface HippyJavaScriptModule {
}
