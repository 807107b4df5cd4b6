// Stand-in for the Getui push SDK: base of the messages handed to GTIntentService
// (com.igexin.sdk.message.GTPushMessage); Serializable so it can travel in an intent.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTPushMessage implements Serializable {
    private final String appid;
    private final String pkgName;
    private final String clientId;

    public GTPushMessage(String appid, String pkgName, String clientId) {
        this.appid = appid;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
