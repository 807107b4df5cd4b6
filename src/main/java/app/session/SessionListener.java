/*
 * Callbacks SessionManager fires on login, logout and each user-info update.
 */
package app.session;

import com.norlarix.xfk.account.UserInfo;

public interface SessionListener {

    void onLogin(UserInfo user);

    void onLogout();

    void onUserUpdated(UserInfo user);
}
