/*
 * Declares the shop and home-screen endpoints as Retrofit methods, implemented by
 * ServiceLocator.shopApi. Every call returns an Observable of ApiResponse, and Retrofit's RxJava
 * adapter sends the request on each subscription, not when the method is called.
 */
package app.network.api

import app.base.http.ApiResponse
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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ShopApi {
    /**
     * The BannerRequest is written as the request body by the client's converter, and the banners
     * come back as a list.
     */
    @POST("api/home/banners")
    fun queryBanners(@Body request: BannerRequest): Observable<ApiResponse<List<Banner>>>

    @POST("api/category/hot")
    fun getHotCatList(@Body request: CategoryTabRequest): Observable<ApiResponse<List<CategoryTabBean>>>

    /**
     * Returns the same CategoryTabDetailsResp shape as getHotGoodsList, so both lists can be read
     * by the same code.
     */
    @POST("api/goods/explosive")
    fun queryExplosiveGoods(@Body request: ExplosiveRecommendRequest): Observable<ApiResponse<CategoryTabDetailsResp>>

    @POST("api/category/goods")
    fun getHotGoodsList(@Body request: CategoryTabDetailsRequest): Observable<ApiResponse<CategoryTabDetailsResp>>

    @POST("api/city/locate")
    fun getCityInfo(@Body request: CityRequest): Observable<ApiResponse<CityInfo>>

    /**
     * A GET with no body; the city goes as the cityId query parameter.
     */
    @GET("api/home/tabs")
    fun queryTab(@Query("cityId") cityId: String): Observable<ApiResponse<List<Tab>>>

    /** url is the tab's own list address (Tab.mpUrl), absolute or relative to the base URL. */
    @POST
    fun getGoods(@Url url: String, @Body request: TabRequest): Observable<ApiResponse<GoodsResp>>

    /**
     * Keyed by cityCode, unlike queryTab, which sends cityId.
     */
    @GET("api/home/kingkong")
    fun queryKingKongItems(@Query("cityCode") cityCode: String): Observable<ApiResponse<List<KingKongItem>>>
}
