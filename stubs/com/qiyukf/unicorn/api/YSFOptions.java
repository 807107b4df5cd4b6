// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: init options (com.qiyukf.unicorn.api.YSFOptions).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
