/*
 * Declares the user, config, message and popup endpoints, implemented by ServiceLocator.userApi.
 * Most payload types are nullable, so a successful ApiResponse may still carry no data and callers
 * must check it.
 */
package app.network.api

import app.base.http.ApiResponse
import com.norlarix.xfk.model.CommonConfigResp
import com.norlarix.xfk.model.HBExpire
import com.norlarix.xfk.model.HomePagePopup
import com.norlarix.xfk.model.RandomConfigUser
import com.norlarix.xfk.model.TokenRequest
import com.norlarix.xfk.model.UnreadCount
import com.norlarix.xfk.model.WeChatSubscribe
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface UserApi {
    /**
     * Form-encoded: clientId and sign travel as fields of the POST body, not as one request
     * object.
     */
    @FormUrlEncoded
    @POST("api/user/device")
    fun addUserDevice(@Field("clientId") clientId: String, @Field("sign") sign: String): Observable<ApiResponse<Any?>>

    @GET("api/user/wechat-subscribe")
    fun getFollowWeChatSubscribe(): Observable<ApiResponse<WeChatSubscribe?>>

    @POST("api/user/hb-expire-popup")
    fun getHBExpirePopup(@Body request: TokenRequest): Observable<ApiResponse<HBExpire?>>

    /**
     * Each map entry becomes one query parameter, so the caller picks the keys; an empty map sends
     * none.
     */
    @GET("api/user/random-config-user")
    fun getRandomConfigUser(@QueryMap params: Map<String, String>): Observable<ApiResponse<RandomConfigUser?>>

    @GET("api/config/common")
    fun getShareOrderConfig(): Observable<ApiResponse<CommonConfigResp?>>

    @GET("api/message/unread-count")
    fun getUnreadCount(): Observable<ApiResponse<UnreadCount?>>

    /**
     * Both the list and its entries may be null, so callers check each level.
     */
    @GET("api/home/popups")
    fun getHomePagePopups(): Observable<ApiResponse<MutableList<HomePagePopup?>?>>
}
