// Stand-in for the Getui push SDK: the result of unbinding an alias
// (com.igexin.sdk.message.UnBindAliasCmdMessage): the request's sn and the result code.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code, int action) {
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
