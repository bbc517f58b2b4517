package torsavik;

public final class AdIdSwapFlag {
    /**
     * volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    public volatile boolean value;
}
