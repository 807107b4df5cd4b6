// Stand-in for the Getui push SDK: the app's receiver of push events (com.igexin.sdk.GTIntentService).
// Each intent sent to it carries PushConsts.CMD_ACTION and the matching extra (a client id, a
// message object, a state or a pid); onHandleIntent hands it to the callback of that action.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int action = intent.getIntExtra(PushConsts.CMD_ACTION, 0);
        Object message = intent.getSerializableExtra(PushConsts.KEY_MESSAGE);
        switch (action) {
            case PushConsts.GET_CLIENTID:
                onReceiveClientId(this, intent.getStringExtra(PushConsts.KEY_CLIENT_ID));
                break;
            case PushConsts.GET_MSG_DATA:
                onReceiveMessageData(this, (GTTransmitMessage) message);
                break;
            case PushConsts.GET_SDKONLINESTATE:
                onReceiveOnlineState(this, intent.getBooleanExtra(PushConsts.KEY_ONLINE_STATE, false));
                break;
            case PushConsts.GET_SDKSERVICEPID:
                onReceiveServicePid(this, intent.getIntExtra(PushConsts.KEY_PID, 0));
                break;
            case PushConsts.NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(this, (GTNotificationMessage) message);
                break;
            case PushConsts.NOTIFICATION_CLICKED:
                onNotificationMessageClicked(this, (GTNotificationMessage) message);
                break;
            default:
                if (message instanceof GTCmdMessage) {
                    onReceiveCommandResult(this, (GTCmdMessage) message);
                }
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
