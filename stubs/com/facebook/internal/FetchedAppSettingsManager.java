// Stand-in for the Facebook SDK's FetchedAppSettingsManager (not the real SDK): settings by app id,
// as fetched; with no Facebook backend nothing is fetched, so an app id without settings gives null.
package com.facebook.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FetchedAppSettingsManager {
    public static final Map<String, FetchedAppSettings> fetched = new ConcurrentHashMap<>();

    public static FetchedAppSettings queryAppSettings(String applicationId, boolean forceRequery) {
        return applicationId == null ? null : fetched.get(applicationId);
    }
}
