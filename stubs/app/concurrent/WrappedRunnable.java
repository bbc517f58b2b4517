/* Stand-in for an R8-renamed Play Billing/Play services internal merged under app.concurrent.WrappedRunnable (the runnable a thread factory wraps around its task; not the real SDK). */
package app.concurrent;

public final class WrappedRunnable implements Runnable {
    private final Runnable runnable;

    public WrappedRunnable(int kind, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
