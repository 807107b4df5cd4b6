// Stand-in for the Getui push SDK: the result of unbinding an alias
// (com.igexin.sdk.message.UnBindAliasCmdMessage): the request's sn and the result code.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends SnCodeCmdMessage {

    public UnBindAliasCmdMessage(String sn, String code, int action) {
        super(sn, code, action);
    }
}
