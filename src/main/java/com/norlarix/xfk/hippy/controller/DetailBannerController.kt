/*
 * Binds the Hippy "DetailBanner" component to a native DetailBanner view. Hippy calls
 * createViewImpl to build the view, then passes the "bannerList" array prop to setBannerList,
 * which logs it and hands it to the view. The same array can also arrive as a "bannerList"
 * function call, which dispatchFunction routes to the view.
 */
package com.norlarix.xfk.hippy.controller

import android.content.Context
import android.view.View
import com.norlarix.xfk.hippy.view.DetailBanner
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController
import com.tencent.mtt.hippy.utils.LogUtils

@HippyController(name = "DetailBanner")
class DetailBannerController : HippyViewController<DetailBanner>() {

    /**
     * Only logs; no layout or child work is done here.
     */
    override fun onManageChildComplete(view: DetailBanner?) {
        LogUtils.d("DetailBannerController", "onManageChildComplete")
    }

    /**
     * hippy view 's real work , create real android view
     * @param context android context
     */
    override fun createViewImpl(context: Context): View {
        return DetailBanner(context)
    }

    /**
     * The array goes to the view unchanged; it is not checked or copied here.
     */
    @HippyControllerProps(name = "bannerList", defaultType = HippyControllerProps.ARRAY)
    fun setBannerList(detailBanner: DetailBanner, imgList: HippyArray) {
        LogUtils.d("DetailBannerController", imgList.toString())
        detailBanner.setBannerList(imgList)
    }

    override fun dispatchFunction(view: DetailBanner?, functionName: String?, params: HippyArray, promise: Promise?) {
        // The base class sees every call first; after that only "bannerList" is acted on, any
        // other name does nothing here, and a null view is skipped.
        super.dispatchFunction(view, functionName, params, promise)
        when (functionName) {
            "bannerList" -> {
                LogUtils.d("DetailBannerController", params.toString())
                view?.setBannerList(params)
            }
        }
    }
}
