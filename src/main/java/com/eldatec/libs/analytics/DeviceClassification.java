/*
 * Sends an analytics event naming the device's year class, once per install. On each session start
 * it checks a flag in a package-specific preferences file. If the flag is unset, a background task
 * computes the class, sends the event through AnalyticsManager and only then sets the flag. A send
 * that throws therefore leaves the flag unset, and the event is retried in a later session.
 */
package com.eldatec.libs.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.facebook.device.yearclass.YearClass;

class DeviceClassification {
    private static final String SHARED_PREFS_KEY = "cs";
    private static final String SHARED_PREFS_PATH_SUFFIX = ".dyc";
    /**
     * For a year class of 2013 the event name becomes "DeviceClass 2013".
     */
    private static final String EVENT_DEVICE_CLASSIFICATION = "DeviceClass %d";

    private Context context;
    private AnalyticsManager analytics;
    private SharedPreferences sharedPrefs;

    public DeviceClassification(Context context, AnalyticsManager analytics) {
        // The application context is kept instead of the caller's, so a background task that
        // outlives an Activity does not hold on to it.
        this.context = context.getApplicationContext();
        this.analytics = analytics;

        String sharedPrefsPath = context.getPackageName() + SHARED_PREFS_PATH_SUFFIX;
        this.sharedPrefs = context.getSharedPreferences(sharedPrefsPath, Context.MODE_PRIVATE);
    }

    public void onStartSession() {
        if (shouldSendClassification()) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The year class is computed on the background thread, not the caller's.
                    int classId = YearClass.get(context);

                    try {
                        analytics.sendEvent(String.format(EVENT_DEVICE_CLASSIFICATION, classId));
                        markClassifitionSent();
                    } catch (Exception e) {

                    }

                    return null;
                }
            };

            task.execute();
        }
    }

    private void markClassifitionSent() {
        sharedPrefs.edit().putBoolean(SHARED_PREFS_KEY, true).commit();
    }

    private boolean shouldSendClassification() {
        return !sharedPrefs.getBoolean(SHARED_PREFS_KEY, false);
    }
}
