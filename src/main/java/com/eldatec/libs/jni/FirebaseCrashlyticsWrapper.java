/*
 * Passes the user id, custom keys and log messages to the Firebase Crashlytics singleton; each log
 * call first stores the current available memory in megabytes as a key, so reports show the latest
 * value.
 */
package com.eldatec.libs.jni;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseCrashlyticsWrapper implements FirebaseCrashlyticsJNI
{
    @Override
    public void setUserId (String userId)
    {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    @Override
    public void setKey (String key, String value)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void log(String message) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Reads memory through CoreActivity's static context, so this relies on
        // CoreActivity.onCreate having set that context first.
        crashlytics.setCustomKey("AvailableMemoryMB", CoreActivity.getAvailableMemoryMB());
        crashlytics.log(message);
    }
}
