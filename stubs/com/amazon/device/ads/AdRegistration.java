/* Stand-in for Amazon APS's AdRegistration (not the real SDK): holds the app key and settings
   that bid requests need. */
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static volatile AdRegistration instance;
    private static volatile String[] mraidVersions = new String[0];
    private static volatile MRAIDPolicy mraidPolicy = MRAIDPolicy.AUTO_DETECT;
    private static volatile boolean testing;
    private static volatile boolean logging;
    private static volatile boolean geoLocation;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("Invalid app key");
        }
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * These setters only store their value, which nothing in this stub reads back; in the APS SDK
     * these settings shape bid requests and logging.
     */
    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static void useGeoLocation(boolean enabled) {
        geoLocation = enabled;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
