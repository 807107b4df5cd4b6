package com.norlarix.xfk.ui.message

import app.config.Preferences
import app.event.RxBus
import app.ext.toJsonObject
import app.hybrid.JsonHolder
import com.norlarix.xfk.MainActivity
import com.norlarix.xfk.hybrid.WebViewFragment
import g.a.t.Consumer

class MessageFragment : WebViewFragment() {

    override fun initData() {
        super.initData()

        // Every RxBus event arrives here; only JsonHolder payloads update the unread count, and
        // only while attached to a MainActivity.
        val subscription = RxBus.getDefault().toFlowable().subscribe(Consumer<Any> {
            if (it is JsonHolder) {
                activity?.let { ac ->
                    if (ac is MainActivity) {
                        ac.updateMessageUnread(it.json.toJsonObject()?.get("count") as Int)
                    }
                }
            }
        }, ErrorLogger)

        addSubscription(subscription)
    }

    override fun getInitialUrl() = "${Preferences.getApp().h5BaseUrl}/message"

}
