/*
 * Runnable base that calls doRun and swallows any Throwable, including Errors, after logging its
 * stack trace, so the calling thread or pool worker keeps going.
 */
package app.metrics;

import android.util.Log;

public abstract class SafeRunnable implements Runnable {
    public abstract void doRun();

    @Override // java.lang.Runnable
    public final void run() {
        try {
            doRun();
        } catch (Throwable th) {
            String str = "Internal exception caught and handled by SafeRunnable.\n" + Log.getStackTraceString(th);
            com.facebook.appevents.g_2.g(5, str);
            Log.getStackTraceString(th);
            TraceLog.logError("SafeRunnableException", "Internal exception caught and handled by SafeRunnable.", th);
        }
    }
}
