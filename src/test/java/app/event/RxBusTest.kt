/*
 * Checks that RxBus delivers a posted event to a current subscriber before post returns, and that
 * nothing reaches the subscriber once its subscription is disposed.
 */
package app.event

import app.ui.flag.Flag
import org.junit.Assert.assertEquals
import org.junit.Test

class RxBusTest {
    @Test
    fun aPostedEventReachesItsSubscriber() {
        val received = mutableListOf<Any>()
        val subscription = RxBus.getInstance().toObservable().subscribe { received.add(it) }
        val flag = Flag(true)
        RxBus.getInstance().post(flag)
        subscription.dispose()
        RxBus.getInstance().post(Flag(false))

        assertEquals(listOf<Any>(flag), received)
    }
}
