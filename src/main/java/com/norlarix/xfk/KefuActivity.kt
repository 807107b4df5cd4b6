/*
 * Builds a list of user fields for the customer-service platform, sends it as JSON with the user
 * id, opens the service chat and then finishes, so this screen shows nothing of its own. The
 * email, version and analytics visitor id entries are always added. A logged-in user with user
 * info also gets name, phone, login state and user code entries. Anyone else gets only a "not
 * logged in" state entry.
 */
package com.norlarix.xfk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.session.SessionManager
import app.support.ServiceManager

@Route(path = "/user/kefu")
@NBSInstrumented
class KefuActivity : AppCompatActivity() {

    /**
     * 客服对话窗口标题
     */
    private val serviceTitle: String = "在线客服"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //组织用户信息
        val customInfos: MutableList<UserInfoItem> = ArrayList()
        //email
        customInfos.add(UserInfoItem("email", null, null, 0, true))
        //version
        customInfos.add(UserInfoItem("version", AppUtils.getAppVersionName(), "版本号", 2))
        //GrowingIO的访问用户ID参数
        customInfos.add(UserInfoItem("visitUserId", AbstractGrowingIO.getInstance().visitUserId, "访问用户ID", 3))
        //用户ID，未登录时为空
        var userId: String = ""

        //是否已登录
        SessionManager.getInstance().let {
            // Both checks must pass. A logged-in session without user info falls through to the
            // not-logged-in entry, and userId stays empty.
            if (it.isLoggedIn() && it.getUserInfo() != null) {
                val userInfo = it.getUserInfo()
                //userId
                userId = userInfo.id.toString()
                //真实姓名
                customInfos.add(UserInfoItem("real_name", userInfo.nickName.toString()))
                //手机
                customInfos.add(UserInfoItem("mobile_phone", userInfo.binding.toString()))

                //是否已登录
                customInfos.add(UserInfoItem("is_login", "已登录", "登录状态", 0))
                //用户编码
                customInfos.add(UserInfoItem("user_id", "" + userInfo.id, "用户编码", 1))
                // This early return skips the not-logged-in entry below, so exactly one is_login
                // item is sent.
                return@let
            }
            customInfos.add(UserInfoItem("is_login", "未登录", "登录状态", 0))
            return@let
        }


        // The whole list becomes one JSON string, which is passed to updateUserInfo with userId.
        // userId is empty when no user info was found.
        val customInfoJson = Gson().toJson(customInfos)

        //更新当前用户信息
        ServiceManager.updateUserInfo(userId, customInfoJson)

        //打开在线客服界面
        ServiceManager.openService(this, serviceTitle)

        // This runs right after the service screen is requested, which removes this activity from
        // the back stack.
        finish()
    }

}
