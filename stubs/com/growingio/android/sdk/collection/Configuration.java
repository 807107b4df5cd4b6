// Stand-in for GrowingIO's start-up settings (com.growingio.android.sdk.collection.Configuration):
// a plain holder of the values App.initGrowingIO sets.
package com.growingio.android.sdk.collection;

public class Configuration {
    public boolean trackAllFragments;
    public boolean debugMode;
    public boolean testMode;
    public String channel;
    public boolean hashTagEnable;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setHashTagEnable(boolean hashTagEnable) {
        this.hashTagEnable = hashTagEnable;
        return this;
    }
}
