// Stand-in for the Getui push SDK: what the results of the sn-numbered commands (binding and
// unbinding an alias, setting a tag) share: the request's sn and the result code.
package com.igexin.sdk.message;

public abstract class SnCodeCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    SnCodeCmdMessage(String sn, String code, int action) {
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
