/* Stand-in for Flurry's renamed internal error reporter (app.metrics.TraceLog; not the real SDK). */
package app.metrics;

import android.util.Log;

public final class TraceLog {
    private TraceLog() {
    }

    public static void logError(String errorId, String message, Throwable throwable) {
        Log.e("FlurryAgent", errorId + ": " + message, throwable);
    }
}
