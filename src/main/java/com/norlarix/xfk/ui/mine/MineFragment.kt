/*
 * Hippy "mine" page whose params are the session token. Each time the fragment becomes visible, it
 * sends the current user info to the page as JSON under the "getMineData" event. When the user is
 * logged in, the fragment is not hidden and it sits inside MainActivity, it also fetches a popup
 * description and shows it in a message dialog.
 */
package com.norlarix.xfk.ui.mine

import android.app.Activity
import app.home.data.UserRepository
import app.hippy.HippyPackageProvider
import app.session.SessionManager
import app.ui.popup.MessageDialog
import com.norlarix.hippy.HippyFragment
import com.norlarix.xfk.MainActivity
import com.tencent.mtt.hippy.HippyAPIProvider
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils

class MineFragment : HippyFragment() {

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        refreshMineData()
    }

    override fun getAPIProvider(): HippyAPIProvider {
        return HippyPackageProvider(context as Activity)
    }

    override fun getPage(): String {
        return "mine"
    }

    override fun getParams(): String {
        return SessionManager.getInstance().token
    }

    private fun refreshMineData() {
        val userInfo = SessionManager.getInstance().userInfo
        // Stays empty when there is no user info, so the page then receives an empty string rather
        // than JSON.
        var dataJson = ""
        if (ObjectUtils.isNotEmpty(userInfo)) {
            dataJson = GsonUtils.toJson(userInfo)
        }
        sendEvent("getMineData", dataJson)

        //券弹窗
        activity?.let { ac ->
            if (ac is MainActivity && SessionManager.getInstance().isLoggedIn() && !isHidden) {
                // A result that arrives after the fragment has lost its context is dropped, and
                // the dialog cannot be closed by tapping outside it.
                val subscription = UserRepository.getHbExpirePopupDesc().subscribe {
                    context?.let { ctx ->
                        val dialog = MessageDialog(ctx, it!!)
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.show()
                    }
                }
                addSubscription(subscription)
            }
        }
    }

}
