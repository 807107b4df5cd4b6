package com.norlarix.xfk.ui.message

import g.a.t.Consumer

/**
 * Error callback for subscriptions: prints the stack trace and swallows the error.
 */
object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
