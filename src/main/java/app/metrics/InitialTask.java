/*
 * ContextTask subclass with a static AtomicBoolean flag that starts false and a static instance
 * slot that starts null.
 */
package app.metrics;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InitialTask extends ContextTask {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static InitialTask instance = null;

    public InitialTask(GlobalExecutorTask executorTask, boolean byTask) {
        super(executorTask, byTask);
    }
}
