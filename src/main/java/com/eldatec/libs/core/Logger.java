package com.eldatec.libs.core;

import android.util.Log;

/**
 * Debug log with the caller's class name as tag; the message is a String.format pattern.
 */
public final class Logger {
    private Logger() {}

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "Logger";
        }
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : tag.getClass().getSimpleName();
    }

    public static void log(Object tag, String format, Object... args) {
        Log.d(tagOf(tag), args.length == 0 ? format : String.format(format, args));
    }

    public static void warn(Object tag, String message) {
        Log.w(tagOf(tag), message);
    }

    public static void warn(Object tag, Throwable throwable) {
        Log.w(tagOf(tag), throwable);
    }
}
