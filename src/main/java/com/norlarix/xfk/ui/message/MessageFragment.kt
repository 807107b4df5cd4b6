/*
 * Web view screen for messages that listens on the app-wide Rx bus for JSON payloads and passes
 * their unread count to the hosting MainActivity. The bus subscription is handed to
 * addSubscription.
 */
package com.norlarix.xfk.ui.message

import app.config.ConfigLocator
import app.event.RxBus
import app.ext.toJSONObject
import app.hybrid.JsonHolder
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.hybrid.WebViewFragment
import io.reactivex.functions.Consumer

class MessageFragment : WebViewFragment() {

    override fun initData() {
        super.initData()

        // Events of any other type are ignored, and stream errors go to ErrorLogger, which only
        // prints them.
        val subscription = RxBus.getInstance().toObservable().subscribe(Consumer<Any> {
            if (it is JsonHolder) {
                activity?.let { ac ->
                    if (ac is MainActivity) {
                        // A payload without a whole-number count is skipped.
                        (it.json.toJSONObject()?.opt("count") as? Int)?.let(ac::updateMessageUnread)
                    }
                }
            }
        }, ErrorLogger)

        addSubscription(subscription)
    }

    /**
     * Built from the current config on each call, so the page path is always the H5 base URL plus
     * "/message".
     */
    override fun getInitialUrl() = "${ConfigLocator.getConfig().h5BaseUrl}/message"

}
