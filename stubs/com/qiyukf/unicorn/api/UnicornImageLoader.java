// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: the image loader the app hands to the SDK
// (com.qiyukf.unicorn.api.UnicornImageLoader).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
