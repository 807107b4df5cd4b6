// Stand-in for the GrowingIO analytics SDK entry (com.growingio.android.sdk.collection.GrowingIO):
// starting keeps the configuration on the single instance; no network.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO extends AbstractGrowingIO {
    GrowingIO() {
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        GrowingIO instance = (GrowingIO) getInstance();
        instance.start(application, configuration);
        return instance;
    }
}
