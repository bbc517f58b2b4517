/* Stand-in for AppLovin's AppLovinEventService (not the real SDK): logs each tracked event. */
package com.applovin.sdk;

import android.util.Log;

import java.util.Map;

public final class AppLovinEventService {
    public void trackEvent(String eventName, Map<String, String> parameters) {
        Log.i("AppLovinSdk", "event " + eventName + " " + parameters);
    }
}
