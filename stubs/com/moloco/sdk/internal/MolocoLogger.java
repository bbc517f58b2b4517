// Stand-in for the Moloco SDK MolocoLogger: writes to logcat (not the real SDK).
package com.moloco.sdk.internal;

public final class MolocoLogger {
    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
