// Stand-in for the Getui push SDK: the extras of the intents delivered to the app's GTIntentService
// (com.igexin.sdk.PushConsts). The action codes of the command results are the ones the app's
// service switches on; the other codes are this stand-in's own.
package com.igexin.sdk;

public class PushConsts {
    public static final String CMD_ACTION = "action";
    public static final String KEY_CLIENT_ID = "clientid";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ONLINE_STATE = "onlineState";
    public static final String KEY_PID = "pid";

    public static final int GET_MSG_DATA = 1;
    public static final int GET_CLIENTID = 2;
    public static final int THIRDPART_FEEDBACK = 10006;
    public static final int GET_SDKONLINESTATE = 3;
    public static final int GET_SDKSERVICEPID = 4;
    public static final int SET_TAG_RESULT = 10009;
    public static final int BIND_ALIAS_RESULT = 10010;
    public static final int UNBIND_ALIAS_RESULT = 10011;
    public static final int NOTIFICATION_ARRIVED = 5;
    public static final int NOTIFICATION_CLICKED = 6;
}
