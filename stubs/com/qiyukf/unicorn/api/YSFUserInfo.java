// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: the signed-in user (com.qiyukf.unicorn.api.YSFUserInfo); data is the custom-info JSON text.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
