/*
 * Holds a user's profile fields and tokens and saves the whole object as Gson JSON under the
 * "user_info" preference key. saveUserInfo writes the current field values, and clearUserInfo
 * overwrites that entry.
 */
package com.norlarix.xfk.account

import androidx.annotation.Keep
import app.config.Preferences
import com.google.gson.Gson
import java.io.Serializable

@Keep
data class UserInfo(var xfkToken: String? = "",
                    var shareToken: String? = "",
                    var phone: String? = "",
                    var avatarUrl: String? = "",
                    var binding: String? = "",
                    var id: String? = "",
                    var isOpenCode: String? = "",
                    var isNew: String? = "",
                    var level: String? = "",
                    var needAuth: String? = "",
                    var nickName: String? = "",
                    var myCommissionPrice: String? = "",
                    var needAuthPhone: String? = "",
                    var needAuthUserInfo: Boolean? = false,
                    var nowTicket: String? = "",
                    var shopId: String? = "",
                    var shopName: String? = "",
                    var wechatOpenId: String? = "",
                    @get:JvmName("getIsNewUser") var isNewUser:Int = 0) : Serializable {
    /**
     * Locks on this instance, so two threads saving the same object don't overlap; clearUserInfo
     * takes no lock.
     */
    @Synchronized
    fun saveUserInfo() {
        val json = Gson().toJson(this)
        Preferences.putString("user_info",json)
    }

    /**
     * The JvmName on the Int getter renames it to getIsNewUser so it doesn't clash with this
     * method on the JVM; only the value 1 gives true, so 0 and any other number give false.
     */
    fun isNewUser():Boolean = isNewUser == 1

    fun clearUserInfo() {
        // An empty string is written rather than the key removed, and the fields in memory are
        // left as they are.
        Preferences.putString("user_info", "")
    }
}
