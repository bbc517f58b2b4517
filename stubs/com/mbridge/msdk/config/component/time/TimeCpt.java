/* Stand-in for com.mbridge.msdk.config.component.time.TimeCpt (Mintegral SDK, not the real SDK): reads a time value. */
package com.mbridge.msdk.config.component.time;

public final class TimeCpt {
    private TimeCpt() {
    }

    /** The milliseconds in [text], or null when it holds no number. */
    public static Object h(String text) {
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
