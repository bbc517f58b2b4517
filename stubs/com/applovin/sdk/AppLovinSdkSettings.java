/* Stand-in for AppLovin's AppLovinSdkSettings (not the real SDK). */
package com.applovin.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new ConcurrentHashMap<>();
    /**
     * These flags are only stored; unlike the real SDK, nothing here turns on verbose logging or
     * mutes ads.
     */
    private volatile boolean verboseLogging;
    private volatile String userIdentifier;
    private volatile boolean muted;
    private volatile boolean failAdDisplayIfDontKeepActivities;

    public void setExtraParameter(String key, String value) {
        if (value == null) extraParameters.remove(key);
        else extraParameters.put(key, value);
    }

    public void setVerboseLogging(boolean enabled) {
        this.verboseLogging = enabled;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(boolean enabled) {
        this.failAdDisplayIfDontKeepActivities = enabled;
    }
}
