// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: notification settings
// (com.qiyukf.unicorn.api.StatusBarNotificationConfig); notificationEntrance is the activity a
// message notification opens.
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
}
