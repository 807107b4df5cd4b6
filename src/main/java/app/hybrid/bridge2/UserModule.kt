package app.hybrid.bridge2

import android.content.Context
import app.hybrid.bridge.JsApiHandler
import app.session.AccountManager
import com.norlarix.xfk.account.UserInfo

/**
 * User module.
 * Handles user token, login state and profile information.
 */
class UserModule : JsApiHandler() {

    override fun handle(context: Context, method: String, json: String): Any? {
        return when (method) {
            "getToken" -> getToken()
            "getUserInfo" -> getUserInfo()
            "getUserShareToken" -> getUserShareToken()
            "isLogin" -> isLogin()
            else -> null
        }
    }

    fun getToken(): String? {
        return AccountManager.getInstance().getToken()
    }

    fun getUserInfo(): UserInfo? {
        return AccountManager.getInstance().getUserInfo()
    }

    fun getUserShareToken(): String? {
        return AccountManager.getInstance().getUserInfo()?.shareToken
    }

    fun isLogin(): Boolean {
        return AccountManager.getInstance().isLoggedIn()
    }
}
