/*
 * Thread factory with three naming modes chosen by the constructor; what the counter and delegate
 * fields hold depends on kind.
 */
package app.metrics;

import app.concurrent.WrappedRunnable;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final Object counter;
    public final Object delegate;
    public final int kind;

    /**
     * Kind 0 uses a fixed prefix plus a number; the counter starts at 0 and is read with
     * incrementAndGet, so the first thread gets suffix 1.
     */
    public NamedThreadFactory() {
        this.kind = 0;
        this.counter = new AtomicInteger(0);
        this.delegate = "Flurry #";
    }

    /**
     * Kind 1 only checks the billing client for null; names come from getAndIncrement starting at
     * 1, so the first thread is suffixed 1.
     */
    public NamedThreadFactory(com.android.billingclient.api.a_2 billingClient) {
        this.kind = 1;
        Objects.requireNonNull(billingClient);
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    /**
     * Kind 2 swaps the roles: counter holds the default factory and delegate holds the fixed name,
     * which every thread from this factory shares.
     */
    public NamedThreadFactory(String name) {
        this.kind = 2;
        this.counter =  Executors.defaultThreadFactory();
        this.delegate = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, (String) this.delegate + ((AtomicInteger) this.counter).incrementAndGet());
                // A new Thread inherits daemon status from the thread creating it, so it is forced
                // back to non-daemon here and given priority 10, Thread.MAX_PRIORITY.
                if (thread.isDaemon()) {
                    thread.setDaemon(false);
                }
                thread.setPriority(10);
                return thread;
            case 1:
                AtomicInteger atomicInteger = (AtomicInteger) this.counter;
                Thread newThread = ((ThreadFactory) this.delegate).newThread(runnable);
                newThread.setName("PlayBillingLibrary-" + atomicInteger.getAndIncrement());
                return newThread;
            default:
                // The runnable is wrapped before the default factory creates the thread.
                WrappedRunnable wrappedRunnable = new WrappedRunnable(2, runnable);
                Thread thread2 = ((ThreadFactory) this.counter).newThread(wrappedRunnable);
                thread2.setName((String) this.delegate);
                return thread2;
        }
    }
}
