/*
 * Wraps user-related UserApi calls into Observables, and has two methods that subscribe on their
 * own: one records a device, the other opens home-page dialogs. Most getters follow one chain.
 * They apply the ignore-error transformer, drop responses whose data or nested field is null using
 * a private Predicate, and then unwrap that field with a matching private Function. Each filter
 * must run before its mapper for the mapper's non-null assertions to hold. Token-based calls read
 * the session token when the method is called, not at subscription. getRandomConfigUsers is the
 * exception and returns the raw response with no filter.
 */
package app.home.data

import android.annotation.SuppressLint
import android.content.Context
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.norlarix.xfk.model.CommonConfigResp
import com.norlarix.xfk.model.HBExpire
import com.norlarix.xfk.model.HomePagePopup
import com.norlarix.xfk.model.RandomConfigUser
import com.norlarix.xfk.model.ShareOrderResp
import com.norlarix.xfk.model.TokenRequest
import com.norlarix.xfk.model.UnreadCount
import com.norlarix.xfk.model.WeChatSubscribe
import app.base.http.ApiResponse
import app.event.ObservableTransformers
import app.ext.toJson
import app.network.api.ServiceLocator
import app.network.api.UserApi
import app.session.SessionManager
import app.sign.SignHelper
import app.ui.popup.BecomeCommanderDialog
import app.ui.popup.CouponDialog
import app.ui.popup.NewPersonCouponDialog
import app.ui.popup.RetailRulesDialog
import app.ui.popup.ShareOrderDialog
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

object UserRepository {

    /**
     * Lazily resolved on first use and then shared by every method in this object.
     */
    val userApi: UserApi by lazy { ServiceLocator.userApi }

    fun reportGrowingIoUser(clientId: String) {
        val growingIo = AbstractGrowingIO.getInstance()
        // The signature is computed over exactly this list, in this order: client id, the fixed
        // "1", then the GrowingIO visit user id. It is sent alongside clientId.
        val params = listOf(clientId, "1", growingIo.visitUserId)
        val sign = SignHelper.sign(params)
        // Subscribed here with no handlers. The call is fire-and-forget and the caller gets
        // nothing back.
        userApi.addUserDevice(clientId, sign)
            .compose(ObservableTransformers.createIgnoreError())
            .subscribe()
    }

    /**
     * Emits the subscribe value only when data is present. A response with null data produces no
     * item at all rather than a default.
     */
    fun getFollowWeChatSubscribe(): Observable<Int> {
        return userApi.getFollowWeChatSubscribe()
            .compose(ObservableTransformers.createIgnoreError())
            .filter(SubscribeFilter)
            .map(SubscribeMapper)
    }

    /**
     * Emits popupDes only when data is non-null and isPopup is true. The value itself may still be
     * null.
     */
    fun getHbExpirePopupDesc(): Observable<String?> {
        val token = SessionManager.getInstance().token
        return userApi.getHBExpirePopup(TokenRequest(token))
            .compose(ObservableTransformers.createIgnoreError())
            .filter(HbExpireFilter)
            .map(HbExpirePopupMapper)
    }

    fun getRandomConfigUsers(): Observable<ApiResponse<RandomConfigUser?>> {
        val token = SessionManager.getInstance().token
        // The params map carries the current token and a fixed "type" of "2".
        val params = mapOf("accessToken" to token, "type" to "2")
        return userApi.getRandomConfigUser(params)
            .compose(ObservableTransformers.createIgnoreError())
    }

    /**
     * Emits only when data, shareConfig and share_order are all non-null. Otherwise the stream
     * completes without an item.
     */
    fun getShareOrderConfig(): Observable<ShareOrderResp?> {
        return userApi.getShareOrderConfig()
            .compose(ObservableTransformers.createIgnoreError())
            .filter(ShareOrderFilter)
            .map(ShareOrderMapper)
    }

    /**
     * Emits the count only when data is non-null, so a missing response produces no item rather
     * than zero.
     */
    fun getUnreadCount(): Observable<Int?> {
        return userApi.getUnreadCount()
            .compose(ObservableTransformers.createIgnoreError())
            .filter(UnreadCountFilter)
            .map(UnreadCountMapper)
    }

    /**
     * Subscribes immediately and, for each item in list order, opens the dialog matching its code.
     * Several dialogs can therefore open from one response. Codes other than 3, 4, 5, 7 and 8 are
     * skipped silently. Every dialog is set so a touch outside does not cancel it.
     */
    @SuppressLint("CheckResult")
    fun showHomePopups(context: Context) {
        userApi.getHomePagePopups()
            .compose(ObservableTransformers.createIgnoreError())
            .filter(HomePopupFilter)
            .subscribe { resp ->
                val list = resp.data
                // HomePopupFilter has already dropped responses with null data, which is what lets
                // list be asserted non-null here.
                for (item in list!!) {
                    when (item!!.code) {
                        3 -> {
                            //零售分享佣金规则
                            val dialog = RetailRulesDialog(context)
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }

                        4 -> {
                            //首页 升级策略
                            val dialog = BecomeCommanderDialog(context)
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }
                        //首页 推广奖励
                        5 -> {
                            // Codes 5 and 7 pass ext through toString(). Code 8 passes
                            // ext.toJson(), so the dialogs receive differently built strings.
                            val dialog = ShareOrderDialog(context, item.ext.toString())
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }

                        7 -> {
                            val dialog = CouponDialog(
                                context,
                                item.ext.toString()
                            )
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }

                        8 -> {
                            val dialog = NewPersonCouponDialog(
                                context,
                                item.ext.toJson()
                            )
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }
                    }
                }
            }
    }

    /**
     * Paired with SubscribeMapper: this filter guarantees data is non-null before the mapper
     * dereferences it.
     */
    private object SubscribeFilter : Predicate<ApiResponse<WeChatSubscribe?>> {
        override fun test(resp: ApiResponse<WeChatSubscribe?>): Boolean {
            return resp.data != null
        }
    }

    private object SubscribeMapper : Function<ApiResponse<WeChatSubscribe?>, Int> {
        override fun apply(t: ApiResponse<WeChatSubscribe?>): Int {
            return t.data!!.subscribe
        }
    }

    private object HbExpireFilter : Predicate<ApiResponse<HBExpire?>> {
        override fun test(resp: ApiResponse<HBExpire?>): Boolean {
            // Both conditions are required. A non-null HBExpire with isPopup false is dropped just
            // like a null one.
            return resp.data != null && resp.data!!.isPopup
        }
    }

    private object HbExpirePopupMapper : Function<ApiResponse<HBExpire?>, String?> {
        override fun apply(r: ApiResponse<HBExpire?>): String? {
            return r.data!!.popupDes
        }
    }

    private object ShareOrderFilter : Predicate<ApiResponse<CommonConfigResp?>> {
        override fun test(r: ApiResponse<CommonConfigResp?>): Boolean {
            // Checks every level of data.shareConfig.share_order, so ShareOrderMapper's chained
            // non-null assertions cannot meet a null.
            return r.data != null && r.data!!.shareConfig != null && r.data!!.shareConfig!!.share_order != null
        }
    }

    private object ShareOrderMapper : Function<ApiResponse<CommonConfigResp?>, ShareOrderResp?> {
        override fun apply(r: ApiResponse<CommonConfigResp?>): ShareOrderResp? {
            return r.data!!.shareConfig!!.share_order
        }
    }

    private object UnreadCountFilter : Predicate<ApiResponse<UnreadCount?>> {
        override fun test(r: ApiResponse<UnreadCount?>): Boolean {
            return r.data != null
        }
    }

    /**
     * Runs only after UnreadCountFilter, so data is non-null when it is read here.
     */
    private object UnreadCountMapper : Function<ApiResponse<UnreadCount?>, Int> {
        override fun apply(resp: ApiResponse<UnreadCount?>): Int {
            return resp.data!!.count
        }
    }

    /**
     * Checks only that the list itself exists. Null entries inside the list still reach
     * showHomePopups.
     */
    private object HomePopupFilter : Predicate<ApiResponse<MutableList<HomePagePopup?>?>> {
        override fun test(t: ApiResponse<MutableList<HomePagePopup?>?>): Boolean {
            return t.data != null
        }
    }
}
