// Stand-in for Tencent Hippy (not served by any registry): a plain replacement that lets the app's modules, controllers and views run.
package com.tencent.mtt.hippy.adapter.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An image the engine shows: a bitmap, or the path of a local image file decoded on demand. */
public class HippyDrawable {
    private Bitmap bitmap;
    private String source;

    public void setData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setData(String source) {
        this.source = source;
        this.bitmap = null;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && source != null) bitmap = BitmapFactory.decodeFile(source);
        return bitmap;
    }
}
