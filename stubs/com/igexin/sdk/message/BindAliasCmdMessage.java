// Stand-in for the Getui push SDK: the result of binding an alias
// (com.igexin.sdk.message.BindAliasCmdMessage): the request's sn and the result code.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends SnCodeCmdMessage {

    public BindAliasCmdMessage(String sn, String code, int action) {
        super(sn, code, action);
    }
}
