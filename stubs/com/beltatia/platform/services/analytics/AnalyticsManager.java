// Stand-in for com.beltatia:platform's AnalyticsManager (not the real SDK): one instance per
// process with a generated first-install id; events go to the log.
package com.beltatia.platform.services.analytics;

import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AnalyticsManager {
    private static AnalyticsManager instance;
    private final String fiu = UUID.randomUUID().toString();

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) instance = new AnalyticsManager();
        return instance;
    }

    public String getFiu() {
        return fiu;
    }

    public void sendEvent(String name, Map<String, String> parameters) {
        Log.i("PlatformAnalytics", name + " " + parameters);
    }
}
