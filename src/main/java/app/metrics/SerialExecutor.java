/*
 * Queues tasks as QueuedTask objects and hands them to startTask, either all in turn when serial
 * is true or one at a time when it is false. Submitting and draining run under the executor's
 * lock. In one-at-a-time mode the next task starts only once current is null, which
 * QueuedTask.done arranges before it calls drainQueue again.
 */
package app.metrics;

import java.util.LinkedList;
import java.util.concurrent.Future;

public abstract class SerialExecutor {
    public static final Runnable NO_OP = () -> {
    };
    public QueuedTask current;
    public final boolean fallbackEnabled;
    public final LinkedList queue;
    public final GlobalExecutorTask parent;
    public final boolean serial;

    public boolean canRunInline(QueuedTask queuedTask) {
        return false;
    }

    public SerialExecutor(GlobalExecutorTask globalExecutorTask, boolean serial) {
        this.parent = globalExecutorTask;
        this.serial = serial;
        // Copied from the parent; false when there is no parent.
        this.fallbackEnabled = globalExecutorTask == null ? false : globalExecutorTask.fallbackEnabled;
        this.queue = new LinkedList();
    }

    public final synchronized void drainQueue() {
        if (this.serial) {
            while (this.queue.size() > 0) {
                QueuedTask queuedTask = (QueuedTask) this.queue.remove();
                // Tasks that are already done, for example cancelled ones, are dropped without
                // being started.
                if (!queuedTask.isDone()) {
                    this.current = queuedTask;
                    if (!startTask(queuedTask)) {
                        this.current = null;
                        // A refused task goes back to the head of the queue, so it is retried
                        // first on the next drain.
                        this.queue.addFirst(queuedTask);
                        return;
                    }
                }
            }
        } else if (this.current == null && this.queue.size() > 0) {
            QueuedTask queuedTask2 = (QueuedTask) this.queue.remove();
            if (!queuedTask2.isDone()) {
                this.current = queuedTask2;
                if (!startTask(queuedTask2)) {
                    this.current = null;
                    this.queue.addFirst(queuedTask2);
                }
            }
        }
    }

    public boolean startTask(QueuedTask queuedTask) {
        // The base version forwards the task to the parent's submit and reports success. The task
        // keeps this executor as its owner, so its completion drains this executor's queue.
        SerialExecutor serialExecutor = this.parent;
        if (serialExecutor != null) {
            serialExecutor.submit(queuedTask);
        }
        return true;
    }

    public Future submit(Runnable runnable) {
        QueuedTask queuedTask;
        // An existing QueuedTask, such as one forwarded by a child executor, is queued as it is,
        // so its owner does not change.
        if (runnable instanceof QueuedTask) {
            queuedTask = (QueuedTask) runnable;
        } else {
            queuedTask = new QueuedTask(this, this, runnable);
        }
        synchronized (this) {
            this.queue.add(queuedTask);
            drainQueue();
        }
        return queuedTask;
    }
}
