/*
 * Static logging entry points for four levels; the warn and error overloads also pass a Throwable
 * so Log appends its stack trace.
 */
package com.eldatec.libs.jni.logger;

import android.util.Log;

/**
 * Log output of the JNI layer, through android.util.Log under one tag.
 */
public final class Logger {
    private static final String TAG = "EldatecJNI";

    private Logger() {
    }

    public static void info(String message) {
        // String.valueOf turns a null message into the text "null", so each method hands Log a
        // non-null string.
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
