// Stand-in for the Getui push SDK: the result of setting a tag
// (com.igexin.sdk.message.SetTagCmdMessage): the request's sn and the result code.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends SnCodeCmdMessage {

    public SetTagCmdMessage(String sn, String code, int action) {
        super(sn, code, action);
    }
}
