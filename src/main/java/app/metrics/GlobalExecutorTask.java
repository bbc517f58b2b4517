/*
 * Queue node that owns a ThreadPoolExecutor and starts each queued task either on the caller's
 * thread or on that pool.
 */
package app.metrics;

import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;

public final class GlobalExecutorTask extends BaseQueueTask {
    static {
        new Timer("ExecutorQueue Global Timer", true);
    }

    public ThreadPoolExecutor executor;

    public GlobalExecutorTask(GlobalExecutorTask parent, boolean isBranch) {
        super(parent, isBranch);
    }

    @Override
    public final synchronized boolean startTask(QueuedTask runnable) {
        try {
            int mState;
            synchronized (runnable) {
                mState = runnable.state;
            }
            if (mState == 0) {
                runnable.run();
            } else {
                this.executor.execute(runnable);
            }
            return true;
        } catch (Throwable ignore) {
        }

        return false;
    }

}
