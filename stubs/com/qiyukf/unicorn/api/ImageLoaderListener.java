// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: callback of an image load
// (com.qiyukf.unicorn.api.ImageLoaderListener).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);
}
