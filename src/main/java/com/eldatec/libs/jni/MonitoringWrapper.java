/*
 * Implements the empty MonitoringJNI interface for the native layer, keeping the activity and
 * debug flag given at construction.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

public class MonitoringWrapper implements MonitoringJNI {
    private final Activity activity;
    private final boolean debug;

    public MonitoringWrapper(Activity activity, boolean debug) {
        this.activity = activity;
        this.debug = debug;
    }
}
