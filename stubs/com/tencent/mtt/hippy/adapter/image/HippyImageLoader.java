// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.adapter.image;

public abstract class HippyImageLoader {
    public interface Callback {
        void onRequestSuccess(HippyDrawable drawable);
    }

    /** A local image (file path) is read without fetching. */
    public HippyDrawable getImage(String source, Object param) {
        HippyDrawable drawable = new HippyDrawable();
        drawable.setData(source);
        return drawable;
    }

    public abstract void fetchImage(String url, Callback callback, Object param);
}
