/*
 * Holds the current user in a lazily created process-wide singleton, restoring it from the
 * user_info preference at construction. Token and login queries read that in-memory user. login,
 * logout and updateUserInfo change it and then notify the LoginLogoutListener it creates.
 */
package app.session;

import android.text.TextUtils;

import com.norlarix.xfk.account.UserInfo;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.config.Preferences;

@NBSInstrumented
public class SessionManager {

    public SessionListener listener;
    private UserInfo userInfo;
    public static volatile SessionManager instance;

    public SessionManager() {
        String jsonData = Preferences.INSTANCE.getString("user_info", "");
        if (!TextUtils.isEmpty(jsonData)) {
            userInfo = NBSGsonInstrumentation.fromJson(new Gson(), jsonData, UserInfo.class);
        } else {
            userInfo = null;
        }
        listener = new LoginLogoutListener();
    }

    public static SessionManager getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // other threads, and the second check stops two threads that both passed the first from
        // each constructing one.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        // Returns an empty string rather than null when there is no user or no token.
        if (userInfo == null) return "";
        if (TextUtils.isEmpty(userInfo.getXfkToken())) return "";
        return userInfo.getXfkToken();
    }

    public UserInfo getUserInfo(){
        if (userInfo != null) return userInfo;
        return new UserInfo();
    }

    public boolean isLoggedIn() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getXfkToken());
    }

    public boolean isCodeOpen(){
        return userInfo != null && "1".equals(userInfo.isOpenCode());
    }

    public void login(UserInfo userInfo) {
        // updateUserInfo runs first, so the listener gets onUserUpdated before onLogin, and the
        // user is already stored when onLogin runs.
        updateUserInfo(userInfo);
        listener.onLogin(userInfo);
    }

    public void logout() {
        if (userInfo != null) {
            userInfo.clearUserInfo();
        }
        userInfo = null;

        listener.onLogout();
    }

    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            userInfo.saveUserInfo();
        }

        listener.onUserUpdated(this.userInfo);
    }

}
