/* Stand-in for a renamed R8 task of a crash-reporting SDK (tasks.QueuedTask, the queued keys write; not the real SDK). */
package tasks;

public class QueuedTask implements Runnable {
    private final Object owner;
    private final int kind;

    public QueuedTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** The stand-in keeps no key file: the write is a no-op. */
    @Override
    public void run() {
    }
}
