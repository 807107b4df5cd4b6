// Stand-in for the Getui push SDK: the result of binding an alias
// (com.igexin.sdk.message.BindAliasCmdMessage): the request's sn and the result code.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code, int action) {
        super(null, null, null, action);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
