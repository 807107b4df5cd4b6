// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: chat screen look (com.qiyukf.unicorn.api.UICustomization).
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
    public boolean hideKeyboardOnEnterConsult;
    public int titleBarStyle;
}
