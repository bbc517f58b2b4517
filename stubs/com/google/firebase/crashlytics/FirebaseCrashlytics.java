/* Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics (not the
   real SDK): keeps the user id and custom keys of the running process and writes each log line to
   android.util.Log; nothing is sent anywhere. */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new ConcurrentHashMap<>();
    private volatile String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value == null ? "" : value);
    }

    public void setCustomKey(String key, long value) {
        customKeys.put(key, Long.toString(value));
    }

    public void log(String message) {
        Log.i(TAG, message + " (user " + userId + ", keys " + customKeys + ")");
    }
}
