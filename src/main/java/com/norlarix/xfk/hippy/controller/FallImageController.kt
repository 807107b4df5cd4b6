/*
 * Binds the Hippy "FallImage" component to a native FallImage view, through a group controller
 * that can hold child views. Hippy builds the view with createViewImpl, and the "imgList" array
 * prop goes through setImageList to the view. A function call named "setImageList", not "imgList",
 * routes the same kind of array to the view.
 */
package com.norlarix.xfk.hippy.controller

import android.content.Context
import android.view.View
import com.norlarix.xfk.hippy.view.FallImage
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyGroupController
import com.tencent.mtt.hippy.utils.LogUtils

@HippyController(name = "FallImage")
class FallImageController : HippyGroupController<FallImage>() {

    /**
     * Only logs after children are placed; no extra layout work.
     */
    override fun onManageChildComplete(view: FallImage ?) {
        LogUtils.d("FallImageController", "onManageChildComplete")
    }

    /**
     * hippy view 's real work , create real android view
     * @param context android context
     */
    override fun createViewImpl(context: Context): View {
        return FallImage(context)
    }

    @HippyControllerProps(name = "imgList", defaultType = HippyControllerProps.ARRAY)
    fun setImageList(fallImage: FallImage, imgList: HippyArray) {
        LogUtils.d("FallImageController", imgList.toString())
        fallImage.setImageList(imgList)
    }

    override fun dispatchFunction(image: FallImage?, functionName: String?, params: HippyArray, promise: Promise?) {
        // The base class handles the call first; only "setImageList" reaches the view, and a null
        // view is skipped.
        super.dispatchFunction(image, functionName, params, promise)
        when (functionName) {
            "setImageList" -> {
                LogUtils.d("FallImageController", params.toString())
                image?.setImageList(params)
            }
        }
    }
}
