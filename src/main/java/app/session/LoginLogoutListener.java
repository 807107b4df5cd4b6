/*
 * Forwards session changes to analytics SDKs and the app's event bus. On login it registers the
 * user id with GrowingIO, SensorsDataAPI and MobclickAgent, sets an NBSAppAgent identifier, then
 * posts LoginOrLogoutEvent(true). On logout it calls ServiceManager.logout, clears the GrowingIO
 * id, signs off MobclickAgent and posts LoginOrLogoutEvent(false). Updates are only logged.
 */
package app.session;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.norlarix.xfk.account.UserInfo;
import com.norlarix.xfk.model.LoginOrLogoutEvent;
import com.networkbench.agent.impl.NBSAppAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import app.core.DeviceInfo;
import app.event.RxBus;
import app.support.ServiceManager;
import app.util.LogUtils2;

public class LoginLogoutListener implements SessionListener {

    @Override
    public void onLogin(UserInfo user) {
        LogUtils2.errorWithTag("================LoginAndLogoutImpl", "登录");
        AbstractGrowingIO.getInstance().setUserId(user.getId());
        SensorsDataAPI.sharedInstance().login(user.getId());
        MobclickAgent.onProfileSignIn(user.getId());
        bindAnalyticsUser(user);
        RxBus.getInstance().post(new LoginOrLogoutEvent(true));
    }

    @Override
    public void onLogout() {
        LogUtils2.errorWithTag("================LoginAndLogoutImpl", "登出");
        ServiceManager.logout();
        AbstractGrowingIO.getInstance().clearUserId();
        MobclickAgent.onProfileSignOff();
        RxBus.getInstance().post(new LoginOrLogoutEvent(false));
    }

    @Override
    public void onUserUpdated(UserInfo user) {
        LogUtils2.errorWithTag("================LoginAndLogoutImpl", "更新" + user);
    }

    public final void bindAnalyticsUser(UserInfo user) {
        String suffixDeviceId = "";
        if (user != null) {
            String tel = user.getPhone();
            // Only phone numbers longer than eight characters are cut, keeping the part from index
            // 8 on; shorter ones are used whole.
            if (!TextUtils.isEmpty(tel) && tel.length() > 8) {
                tel = tel.substring(8);
            }
            suffixDeviceId = (suffixDeviceId + tel);
        }
        suffixDeviceId = (suffixDeviceId + ("_NBSUserID_"));
        // Example: phone ABCDEFGHIJK with uuid U gives IJK_NBSUserID_U, and a null user gives
        // _NBSUserID_U.
        NBSAppAgent.setUserIdentifier(suffixDeviceId + DeviceInfo.INSTANCE.getUuid());
    }
}
