/*
 * Future wrapper that SerialExecutor queues. When it finishes, it clears itself as the owner's
 * current task and drains the owner's queue so the next task can start.
 */
package app.metrics;

import java.util.concurrent.FutureTask;

public final class QueuedTask extends FutureTask {
    public final SerialExecutor owner;
    public int state;

    public QueuedTask(SerialExecutor serialExecutor, SerialExecutor serialExecutor2, Runnable runnable) {
        super(runnable, null);
        this.owner = serialExecutor2;
        // 0 marks the executor's no-op runnable and 1 marks real work; run sets 2 while the body
        // is in progress.
        this.state = runnable == SerialExecutor.NO_OP ? 0 : 1;
    }

    @Override
    public final synchronized boolean cancel(boolean z) {
        return super.cancel(z);
    }

    @Override
    public final void done() {
        SerialExecutor serialExecutor = this.owner;
        synchronized (serialExecutor) {
            if (serialExecutor.current == this) {
                serialExecutor.current = null;
            }
        }
        serialExecutor.drainQueue();
    }

    @Override
    public final synchronized void run() {
        // A state other than 1 runs the body directly. From state 1, the state is set to 2 so that
        // the run() call below reaches super.run and executes the body; afterwards it is set back
        // to 1.
        if (this.state != 1) {
            super.run();
        } else {
            this.state = 2;
            if (!this.owner.canRunInline(this)) {
                // walks up the executor chain without using the result
                for (SerialExecutor ancestor = this.owner.parent; ancestor != null; ancestor = ancestor.parent) {
                }
                run();
            }
            this.state = 1;
        }
    }
}
