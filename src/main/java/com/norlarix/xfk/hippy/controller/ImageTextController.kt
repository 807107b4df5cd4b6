/*
 * Binds the Hippy "ImageText" component to a native ImageText view. Hippy builds the view with
 * createViewImpl, then sends the "imageText" prop as a map, whose "image" and "text" strings are
 * passed together to appendImageText. dispatchFunction passes every call to the base class and
 * logs any call named "imageText".
 */
package com.norlarix.xfk.hippy.controller

import android.content.Context
import android.view.View
import com.norlarix.xfk.hippy.view.ImageText
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController
import com.tencent.mtt.hippy.utils.LogUtils
import java.io.IOException

@HippyController(name = "ImageText")
class ImageTextController : HippyViewController<ImageText>() {

    override fun onManageChildComplete(view: ImageText?) {
        LogUtils.d("DetailBannerController", "onManageChildComplete")
    }

    /**
     * hippy view 's real work , create real android view
     * @param context android context
     */
    override fun createViewImpl(context: Context): View {
        return ImageText(context)
    }

    /**
     * Declares IOException to Java callers of this setter.
     */
    @Throws(IOException::class)
    @HippyControllerProps(name = "imageText", defaultType = HippyControllerProps.MAP)
    fun setImageText(imageText: ImageText, hippyMap: HippyMap) {
        LogUtils.d("ImageTextController", hippyMap.toString())
        // Both values are declared as non-null String, so if getString returns null for a missing
        // key, Kotlin throws a NullPointerException here before the view is touched.
        val image: String = hippyMap.getString("image")
        val text: String = hippyMap.getString("text")
        // The name says append, so each time the prop is set, another image and text pair may be
        // added instead of replacing the last.
        imageText.appendImageText(image, text)
    }

    override fun dispatchFunction(view: ImageText?, functionName: String?, params: HippyArray, promise: Promise?) {
        // The base class handles the call first; the "imageText" branch only logs its params.
        super.dispatchFunction(view, functionName, params, promise)
        when (functionName) {
            "imageText" -> {
                LogUtils.d("ImageTextController", params.toString())
            }
        }
    }
}
