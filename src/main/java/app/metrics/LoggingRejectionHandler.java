/*
 * Rejection policy for the shared pools that neither runs nor rethrows a refused task, so execute
 * returns normally to its caller.
 */
package app.metrics;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class LoggingRejectionHandler implements RejectedExecutionHandler {
    public final int kind;

    public LoggingRejectionHandler(int kind) {
        this.kind = kind;
    }

    private final void logRejection(Runnable runnable, ThreadPoolExecutor executor) {
    }

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // Kind 0 only renders the task with toString; other kinds do nothing.
        switch (this.kind) {
            case 0:
                runnable.toString();
                return;
            default:
                return;
        }
    }
}
