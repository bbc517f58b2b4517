/*
 * Uncaught-exception handler that prints the throwable's stack trace; it is also an
 * EventController on the provider executor.
 */
package app.metrics;

public final class CrashReporter extends EventController implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        th.printStackTrace();
        System.currentTimeMillis();
    }
}
