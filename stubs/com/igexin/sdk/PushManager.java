// Stand-in for the Getui push SDK: its entry point (com.igexin.sdk.PushManager).
// There is no push server: initialize and registerPushIntentService keep the service classes (the
// intent service is where push events are to be delivered), and sendFeedbackMessage records each
// receipt in feedbacks as "taskId/messageId/actionId".
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public volatile Class<? extends Service> serviceClass;
    public volatile Class<? extends GTIntentService> intentServiceClass;
    public final List<String> feedbacks = new CopyOnWriteArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        serviceClass = userServiceClass;
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        return feedbacks.add(taskId + "/" + messageId + "/" + actionId);
    }
}
