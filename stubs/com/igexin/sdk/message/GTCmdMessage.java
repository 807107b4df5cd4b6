// Stand-in for the Getui push SDK: the result of a command, told apart by its action
// code (com.igexin.sdk.message.GTCmdMessage, codes in PushConsts).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(String appid, String pkgName, String clientId, int action) {
        super(appid, pkgName, clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + "}";
    }
}
