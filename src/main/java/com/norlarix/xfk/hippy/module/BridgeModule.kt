/*
 * Exposes native session, settings and navigation calls to Hippy script code, each call answering
 * either through the Promise the bridge passes in or by acting on the host activity or app-wide
 * singletons. Login and profile maps from script are flattened into a plain map, round-tripped
 * through JSON into a UserInfo, and handed to SessionManager. SessionManager holds the shared
 * login state that getToken, isOpenCode and isWeChatAuthorized read back later. The login phone
 * number passes between setLoginPhone and getLoginPhone through the "login_mobile" preference key.
 */
package com.norlarix.xfk.hippy.module

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.base.AppConfig
import app.util.CacheUtils
import app.session.SessionManager
import app.analytics.TrackEvent
import app.config.ConfigLocator
import app.config.Preferences
import app.core.DeviceInfo
import app.core.LocationStore
import app.core.WeChatLogin
import app.link.UrlRouter
import app.upgrade.UpgradeManager
import com.norlarix.base.BaseActivity
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.hippy.HippyEventActivity
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.annotation.HippyMethod
import com.tencent.mtt.hippy.annotation.HippyNativeModule
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase
import com.tencent.mtt.hippy.utils.LogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * The annotation registers the module under CLASSNAME and asks for its methods to run on the main
 * thread, which the activity and progress calls below act within.
 */
@HippyNativeModule(name = BridgeModule.CLASSNAME, thread = HippyNativeModule.Thread.MAIN)
class BridgeModule constructor(context: HippyEngineContext, val activity: Activity) : HippyNativeModuleBase(context) {

    companion object {
        /**
         * Script code addresses this module by this string.
         */
        const val CLASSNAME = "BridgeModule"
    }

    /**
     * Shared by bindLogin and login. Null values become empty strings, so a map such as {isNew:
     * null} turns into JSON with "isNew":"" instead of a null entry.
     */
    fun handleLogin(map: HippyMap) {
        val map1 = mutableMapOf<String, Any>()
        map.keySet().forEach {
            map1[it] = map[it] ?: ""
        }
        // Round-tripping through JSON lets Gson match keys to UserInfo fields by name; keys
        // UserInfo does not declare are ignored by Gson's default parsing.
        val json = GsonUtils.toJson(map1)
        LogUtils.d("userInfo", "login--------->$json")

        val userInfo = GsonUtils.fromJson(json, UserInfo::class.java)
        // The registration event fires only when isNew is exactly "1"; "0", an empty string or a
        // missing key skip it.
        if (!TextUtils.isEmpty(userInfo.isNew) && userInfo.isNew == "1") {
            TrackEvent.Builder("xfk_UserRegistSuccess")
                .addString("userRegistCity", LocationStore.cityInfo?.cityName)
                .addString("userRegistDate", TimeUtils.getNowString())
                .build()
                .trackSensors()
        }
        // The session starts after the optional tracking event, whether or not the user is new.
        SessionManager.getInstance().login(userInfo)
    }

    /**
     * Unlike handleLogin, this merges into the already stored user instead of replacing it, then
     * saves the result.
     */
    fun updateUserInfo(map: HippyMap) {
        val map1 = mutableMapOf<String, Any>()
        map.keySet().forEach {
            map1[it] = map[it] ?: ""
        }

        val json = GsonUtils.toJson(map1)
        LogUtils.d("userInfo", "update--------->$json")

        val userInfo = GsonUtils.fromJson(json, UserInfo::class.java)
        val sessionManager = SessionManager.getInstance()
        val current = sessionManager.userInfo
        // All eleven listed fields are overwritten, so a key missing from the map sets that field
        // to whatever the parsed object holds without it, not to the old value; fields not listed
        // keep their stored values.
        with(current) {
            this.myCommissionPrice = userInfo.myCommissionPrice
            this.needAuthUserInfo = userInfo.needAuthUserInfo
            this.wechatOpenId = userInfo.wechatOpenId
            this.avatarUrl = userInfo.avatarUrl
            this.level = userInfo.level
            this.nickName = userInfo.nickName
            this.binding = userInfo.binding
            this.shopName = userInfo.shopName
            this.needAuthPhone = userInfo.needAuthPhone
            this.phone = userInfo.phone
            this.isNewUser = userInfo.isNewUser
        }

        SessionManager.getInstance().updateUserInfo(current)
    }

    /**
     * 首次登录绑定操作
     */
    @HippyMethod(name = "bindLogin")
    fun bindLogin(hippyMap: HippyMap) {
        // The session is started before the register event is sent and before the login screen is
        // closed.
        handleLogin(hippyMap)

        TrackEvent.Builder("xfk_registSuccess")
            .addString("registtime", TimeUtils.getNowString())
            .addString("page_name", "app登录页")
            .build()
            .trackSensors()

        // Finishes activities by the HippyEventActivity class rather than closing the activity
        // bound to this module.
        ActivityUtils.finishActivity(HippyEventActivity::class.java)
    }

    @HippyMethod(name = "clearCache")
    fun clearCache(promise: Promise) {
        val context = AppConfig.getContext()
        DeviceInfo.initAsync(context)
        promise.resolve("0M")
    }

    @HippyMethod(name = "finish")
    fun finish() {
        activity.finish()
    }

    @HippyMethod(name = "getAppName")
    fun getAppName(promise: Promise) {
        promise.resolve(AppUtils.getAppName())
    }

    @HippyMethod(name = "getBaseUrl")
    fun getBaseUrl(promise: Promise) {
        val urlConfig = ConfigLocator.getConfig()
        promise.resolve(urlConfig.baseUrl)
    }

    @HippyMethod(name = "getCache")
    fun getCache(promise: Promise) {
        promise.resolve(CacheUtils.getCacheSize())
    }

    /**
     * Returns the number saved by setLoginPhone, or an empty string when none was saved.
     */
    @HippyMethod(name = "getLoginPhone")
    fun getLoginPhone(promise: Promise) {
        promise.resolve(Preferences.getString("login_mobile", ""))
    }

    @HippyMethod(name = "getToken")
    fun getToken(promise: Promise) {
        val sessionManager = SessionManager.getInstance()
        promise.resolve(sessionManager.token)
    }

    @HippyMethod(name = "getVersionNumber")
    fun getVersionNumber(promise: Promise) {
        promise.resolve(AppUtils.getAppVersionName())
    }

    @HippyMethod(name = "haveUpgrade")
    fun haveUpgrade(promise: Promise) {
        promise.resolve(UpgradeManager.hasUpgradeInfo())
    }


    @HippyMethod(name = "isOpenCode")
    fun isOpenCode(promise: Promise) {
        val sessionManager = SessionManager.getInstance()
        promise.resolve(sessionManager.isCodeOpen)
    }


    @HippyMethod(name = "isWeChatAuthorized")
    fun isWeChatAuthorized(promise: Promise) {
        val sessionManager = SessionManager.getInstance()
        val info = sessionManager.userInfo
        // This resolves false when the stored user is empty; otherwise it passes
        // needAuthUserInfo through unchanged.
        if (ObjectUtils.isEmpty(info)) {
            promise.resolve(false)
        } else {
            promise.resolve(info.needAuthUserInfo)
        }
    }

    @HippyMethod(name = "isWxInstalled")
    fun isWxInstalled(promise: Promise) {
        promise.resolve(DeviceInfo.isWechatInstalled(activity))
    }

    /**
     * Progress is shown only when the host is a BaseActivity; on any other activity this call and
     * loadingStop do nothing.
     */
    @HippyMethod(name = "loadingStart")
    fun loadingStart() {
        if (activity is BaseActivity) {
            activity.showProgress(true)
        }
    }

    @HippyMethod(name = "loadingStop")
    fun loadingStop() {
        if (activity is BaseActivity) {
            activity.dismissProgress()
        }
    }

    /**
     * native登录操作
     */
    @HippyMethod(name = "login")
    fun login(hippyMap: HippyMap) {
        handleLogin(hippyMap)

        ActivityUtils.finishActivity(HippyEventActivity::class.java)
    }

    @HippyMethod(name = "logout")
    fun logout() {
        // The session is cleared first, then MainActivity opens with tab "0" so the user lands on
        // that tab after logging out.
        SessionManager.getInstance().logout()

        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("tab", "0")
        activity.startActivity(intent)
    }

    @HippyMethod(name = "setLoginPhone")
    fun setLoginPhone(phone: String) {
        Preferences.putString("login_mobile", phone)
    }

    @HippyMethod(name = "setUserInfo")
    fun setUserInfo(hippyMap: HippyMap) {
        // When the incoming map counts as empty, the user is logged out and no field is updated.
        if (hippyMap.size() == 0) {
            SessionManager.getInstance().logout()
            return
        }

        updateUserInfo(hippyMap)
    }

    @HippyMethod(name = "showToast")
    fun showToast(message: String?) {
        ToastUtils.showShort(message)
    }

    @HippyMethod(name = "startPage")
    fun startPage(url: String) {
        // How the URL is interpreted is left entirely to UrlRouter, with this module's activity as
        // the launching context.
        UrlRouter.handleUrl(activity, url)
    }

    @HippyMethod(name = "upgrade")
    fun upgrade() {
        UpgradeManager.checkUpgrade(true, false)
    }

    @HippyMethod(name = "wxLogin")
    fun wxLogin(promise: Promise) {
        WeChatLogin.login(activity)
    }

}
