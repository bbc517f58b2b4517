/*
 * Runs a queued task inline on the calling thread while recording this task as that thread's
 * current ContextTask, then restores the previous value afterwards.
 */
package app.metrics;

public abstract class ContextTask extends SerialExecutor {
    /**
     * Static, so every ContextTask shares this slot, but each thread sees its own value; nested
     * inline runs restore the outer task when they finish.
     */
    public static final ThreadLocal currentTask = new ThreadLocal();

    @Override
    public final boolean canRunInline(QueuedTask task) {
        ThreadLocal threadLocal;
        ContextTask contextTask;
        synchronized (this) {
            threadLocal = currentTask;
            contextTask = (ContextTask) threadLocal.get();
            threadLocal.set(this);
            Thread.currentThread();
        }
        try {
            for (SerialExecutor ancestor = this.parent; ancestor != null; ancestor = ancestor.parent) {
            }
            task.run();
        } catch (Throwable th) {
            // Restores the previous task before rethrowing, so an exception from the task cannot
            // leave this task marked as current.
            synchronized (this) {
                currentTask.set(contextTask);
            }
            throw th;
        }
        synchronized (this) {
            threadLocal.set(contextTask);
        }
        return true;
    }

    public ContextTask(GlobalExecutorTask executorTask, boolean serial) {
        super(executorTask, serial);
    }
}
