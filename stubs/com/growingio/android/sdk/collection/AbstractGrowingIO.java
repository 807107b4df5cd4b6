// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk.collection.AbstractGrowingIO).
// Nothing is sent anywhere: the instance keeps its configuration, a visitor id (a random id kept in
// the "growingio" preferences once started), the user id and the last tracked event.
package com.growingio.android.sdk.collection;

import android.content.Context;
import android.content.SharedPreferences;
import org.json.JSONObject;
import java.util.UUID;

public class AbstractGrowingIO {
    private static final AbstractGrowingIO INSTANCE = new GrowingIO();

    Configuration configuration;
    SharedPreferences prefs;
    private String visitUserId;
    private String userId;
    public String lastEventName;
    public JSONObject lastEventData;

    AbstractGrowingIO() {
    }

    public static AbstractGrowingIO getInstance() {
        return INSTANCE;
    }

    void start(Context context, Configuration configuration) {
        this.configuration = configuration;
        prefs = context.getSharedPreferences("growingio", Context.MODE_PRIVATE);
        String stored = prefs.getString("visit_user_id", null);
        if (stored == null) {
            prefs.edit().putString("visit_user_id", getVisitUserId()).apply();
        } else {
            visitUserId = stored;
        }
    }

    public synchronized String getVisitUserId() {
        if (visitUserId == null) {
            visitUserId = UUID.randomUUID().toString();
        }
        return visitUserId;
    }

    public String getUserId() {
        return userId;
    }

    public AbstractGrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        userId = null;
        return this;
    }

    /**
     * Each call overwrites lastEventName and lastEventData, so only the latest event can be read
     * back, whereas the GrowingIO SDK records every tracked event for upload.
     */
    public void track(String eventName, JSONObject variable) {
        lastEventName = eventName;
        lastEventData = variable;
    }
}
