/*
 * Builds request objects for home-screen network calls and passes them to the shop API, returning
 * each call's Observable without subscribing. Some methods take coordinates and city from the
 * caller. Others read latitude, longitude or city info from LocationStore when the method runs, so
 * the values sent are whatever that store holds at call time. All methods share one API instance,
 * which is resolved lazily from ServiceLocator. Only getGoods composes transformers onto its
 * stream; the other methods return the API's Observable unchanged.
 */
package app.home.data

import app.base.http.ApiResponse
import app.core.LocationStore
import app.event.ObservableTransformers
import app.network.api.ServiceLocator
import app.network.api.ShopApi
import com.blankj.utilcode.util.ObjectUtils
import com.norlarix.xfk.model.Banner
import com.norlarix.xfk.model.BannerRequest
import com.norlarix.xfk.model.CategoryTabBean
import com.norlarix.xfk.model.CategoryTabDetailsRequest
import com.norlarix.xfk.model.CategoryTabDetailsResp
import com.norlarix.xfk.model.CategoryTabRequest
import com.norlarix.xfk.model.CityInfo
import com.norlarix.xfk.model.CityRequest
import com.norlarix.xfk.model.ExplosiveRecommendRequest
import com.norlarix.xfk.model.GoodsResp
import com.norlarix.xfk.model.KingKongItem
import com.norlarix.xfk.model.Tab
import com.norlarix.xfk.model.TabRequest
import io.reactivex.Observable

/**
 * 首页相关数据仓库
 */
object HomeRepository {

    /**
     * Lazy, so ServiceLocator is first consulted when any method touches api, and that same
     * instance is reused for every later call.
     */
    val api: ShopApi by lazy { ServiceLocator.shopApi }

    /**
     * 获取首页Banner数据
     */
    fun getBanners(
        latitude: String,
        longitude: String,
        cityId: String,
    ): Observable<ApiResponse<List<Banner>>> {
        // Only location and city vary per call. The third argument is always "0" and the platform
        // field is always "android".
        val req = BannerRequest(latitude, longitude, "0", "android", cityId)
        return api.queryBanners(req)
    }

    /**
     * 获取商品分类标签
     */
    fun getCategoryTabs(cityId: String): Observable<ApiResponse<List<CategoryTabBean>>> {
        val req = CategoryTabRequest(cityId)
        // The city id is the only input; no LocationStore value is read here.
        return api.getHotCatList(req)
    }

    /**
     * 获取爆款推荐数据
     */
    fun getExplosiveRecommend(
        cityId: String,
        limit: Int,
        page: Int,
    ): Observable<ApiResponse<CategoryTabDetailsResp>> {
        // This is the same as getExplosiveRecommendPage with isNewUser 0.
        return getExplosiveRecommendPage(cityId, limit, page, 0)
    }

    /**
     * 获取爆款推荐数据（带页码和类型）
     */
    fun getExplosiveRecommendPage(
        cityId: String,
        limit: Int,
        page: Int,
        isNewUser: Int,
    ): Observable<ApiResponse<CategoryTabDetailsResp>> {
        // Coordinates are read from LocationStore while this method runs, not when the returned
        // Observable is subscribed. A late subscriber therefore still sends the position captured
        // at call time.
        val request = ExplosiveRecommendRequest(
            cityId,
            limit,
            page,
            LocationStore.getLatitude(),
            LocationStore.getLongitude(),
            isNewUser
        )
        return api.queryExplosiveGoods(request)
    }

    /**
     * 获取首页商品
     */
    fun getCategoryTabDetails(
        cityId: String,
        hotCatId: Int,
        pageSize: Int,
        currPage: Int,
    ): Observable<ApiResponse<CategoryTabDetailsResp>> {
        // Arguments are positional: latitude sits between hotCatId and pageSize, and longitude
        // comes after pageSize.
        val request = CategoryTabDetailsRequest(
            cityId,
            hotCatId,
            LocationStore.getLatitude(),
            pageSize,
            LocationStore.getLongitude(),
            currPage,
        )
        // The request is built eagerly in the same way, so pageSize and currPage pass through
        // unchanged with the stored coordinates of that moment.
        return api.getHotGoodsList(request)
    }

    /**
     * Coordinates come straight from the caller, unlike the request builders that read
     * LocationStore.
     */
    fun getCityInfo(latitude: String, longitude: String): Observable<ApiResponse<CityInfo>> {
        val request = CityRequest(latitude, longitude)
        return api.getCityInfo(request)
    }

    fun getTabs(): Observable<ApiResponse<List<Tab>>> {
        val cityInfo = LocationStore.cityInfo
        // Null or empty city info falls back to the fixed id "110100". Otherwise the stored city's
        // id is sent, and the non-null assertion relies on isEmpty having already caught null.
        return if (ObjectUtils.isEmpty(cityInfo)) {
            api.queryTab("110100")
        } else {
            api.queryTab(cityInfo!!.id)
        }
    }

    /**
     * 获取商品数据
     */
    fun getGoods(
        url: String,
        currPage: Int,
        goodsType: String,
        latitude: String,
        longitude: String,
        cityId: String,
        accessToken: String,
        isDefaultCity: String,
        isNewUser: Int
    ): Observable<ApiResponse<GoodsResp>> {
        // currPage goes out as a string, and the page size is always the default "20" here.
        val request = TabRequest(
            latitude, longitude, currPage.toString(), "20", cityId, goodsType,
            accessToken, isDefaultCity, isNewUser
        )
        // The caller's url selects the endpoint. The ignore-error transformer is applied first,
        // then the ignore-result-and-error one, in that order.
        return api.getGoods(url, request)
            .compose(ObservableTransformers.createIgnoreError())
            .compose(ObservableTransformers.createIgnoreResultAndError())
    }

    /**
     * 获取金刚区
     */
    fun getKingKongItems(): Observable<ApiResponse<List<KingKongItem>>> {
        val cityInfo = LocationStore.cityInfo
        // Unlike getTabs, this sends the city's code rather than its id, with the same "110100"
        // fallback when city info is null or empty.
        val cityCode = if (ObjectUtils.isNotEmpty(cityInfo)) cityInfo!!.code else "110100"
        return api.queryKingKongItems(cityCode)
    }
}
