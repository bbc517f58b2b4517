/* Stand-in for the Singular SDK (not the real SDK): writes each call to the log under tag
   "Singular". */
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Each call only logs under tag Singular and boolean calls return true; the real SDK reports to
 * its servers.
 */
public final class Singular {
    private Singular() {}

    public static void adRevenue(SingularAdData data) {
        Log.i("Singular", "adRevenue " + data);
    }

    public static boolean init(Context context, SingularConfig config) {
        Log.i("Singular", "init " + config);
        return true;
    }

    public static boolean setGlobalProperty(String key, String value, boolean overrideExisting) {
        Log.i("Singular", "setGlobalProperty " + key + "=" + value);
        return true;
    }

    public static void setCustomUserId(String customUserId) {
        Log.i("Singular", "setCustomUserId " + customUserId);
    }

    public static void unsetCustomUserId() {
        Log.i("Singular", "unsetCustomUserId");
    }

    public static boolean event(String eventName) {
        Log.i("Singular", "event " + eventName);
        return true;
    }

    public static void onActivityResumed() {
        Log.i("Singular", "onActivityResumed");
    }

    public static void onActivityPaused() {
        Log.i("Singular", "onActivityPaused");
    }
}
