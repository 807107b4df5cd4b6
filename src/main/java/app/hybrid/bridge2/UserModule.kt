/*
 * Gives the page read-only access to the session. Each method queries the SessionManager singleton
 * for the token, the user info object, the login flag or the share token, and handle returns that
 * value directly, with null for unknown names.
 */
package app.hybrid.bridge2

import android.content.Context
import app.hybrid.bridge.JsApiHandler
import app.session.SessionManager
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
        return SessionManager.getInstance().getToken()
    }

    fun getUserInfo(): UserInfo? {
        return SessionManager.getInstance().getUserInfo()
    }

    fun getUserShareToken(): String? {
        // Returns null when no user info is stored, not only when the share token itself is null.
        return SessionManager.getInstance().getUserInfo()?.shareToken
    }

    fun isLogin(): Boolean {
        return SessionManager.getInstance().isLoggedIn()
    }
}
