package com.eldatec.libs.adspot.request;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A {@link java.util.concurrent.ThreadPoolExecutor} that keeps track of the
 * runnables currently being executed, so that running requests can be
 * canceled.
 */
public class CancelableThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Holds only runnables between beforeExecute and afterExecute; queued tasks are never here, so
     * cancel does not reach them.
     */
    private final List<Runnable> _activeRunnable = new LinkedList<Runnable>();

    public CancelableThreadPoolExecutor(final int corePoolSize, final int maximumPoolSize, final long keepAliveTime, final TimeUnit unit,
            final LinkedBlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected synchronized void beforeExecute(final Thread t, final Runnable r)
    {
        super.beforeExecute(t, r);
        _activeRunnable.add(r);
    }

    @Override
    protected synchronized void afterExecute(final Runnable r, final Throwable t)
    {
        super.afterExecute(r, t);
        _activeRunnable.remove(r);
    }

    /**
     * Call to mark all currently running web requests as canceled
     */
    public void cancel()
    {
        // Same monitor as beforeExecute and afterExecute, so no worker edits the list
        // mid-iteration, which would throw ConcurrentModificationException.
        synchronized (this) {
            for (Runnable r : _activeRunnable) {
                // Other runnable types are left running.
                if (r instanceof WebRequestRunnable) {
                    ((WebRequestRunnable)r).setCancelStatus(true);
                }
            }
        }
    }

}
