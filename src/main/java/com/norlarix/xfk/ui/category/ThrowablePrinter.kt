/*
 * Error consumer that only prints the stack trace; CategoryFragment passes it to its RxBus
 * subscription.
 */
package com.norlarix.xfk.ui.category

import io.reactivex.functions.Consumer

internal object ThrowablePrinter : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
