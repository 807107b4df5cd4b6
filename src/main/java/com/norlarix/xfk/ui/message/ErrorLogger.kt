/*
 * Rx error callback that prints each received throwable's stack trace.
 */
package com.norlarix.xfk.ui.message

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
