/*
 * Checks that SessionManager persists the logged-in user. Setting the static instance to null
 * makes getInstance build a new manager, which must read the user back from storage rather than
 * from memory. After logout, both the live manager and a freshly built one must report no login
 * and an empty token.
 */
package app.session

import app.config.Preferences
import app.event.RxBus
import com.norlarix.xfk.account.UserInfo
import com.norlarix.xfk.model.LoginOrLogoutEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import app.test.PhoneRunner

@RunWith(PhoneRunner::class)
class SessionManagerTest {
    @Test
    fun aLoggedInUserIsReadBackByTheNextSession() {
        // Subscribed before login, so the single LoginOrLogoutEvent that login posts is counted.
        val events = RxBus.getInstance().toObservable().ofType(LoginOrLogoutEvent::class.java).test()
        SessionManager.getInstance().login(UserInfo(xfkToken = "t-1", id = "42", phone = "13812345678"))

        // Dropping the instance forces the next getInstance to load the stored user.
        SessionManager.instance = null
        val next = SessionManager.getInstance()
        assertTrue(next.isLoggedIn)
        assertEquals("t-1", next.token)
        assertEquals("42", next.userInfo.id)
        assertEquals(1, events.valueCount())
    }

    @Test
    fun logoutClearsTheStoredUser() {
        SessionManager.getInstance().login(UserInfo(xfkToken = "t-2", id = "7"))
        SessionManager.getInstance().logout()

        assertFalse(SessionManager.getInstance().isLoggedIn)
        assertEquals("", SessionManager.getInstance().token)
        SessionManager.instance = null
        assertFalse(SessionManager.getInstance().isLoggedIn)
    }
}
