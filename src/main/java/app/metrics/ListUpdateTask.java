/*
 * Adds or removes a callback in an EventController's listener set as a submitted task: kind 0
 * adds, and any other kind removes. Because the set is a HashSet, duplicates and missing entries
 * are no-ops.
 */
package app.metrics;

public final class ListUpdateTask extends SafeRunnable {
    public final int kind;
    public final ResultCallback item;
    public final EventController target;

    public ListUpdateTask(EventController eventController, ResultCallback resultCallback, int i) {
        this.kind = i;
        this.target = eventController;
        this.item = resultCallback;
    }

    @Override
    public final void doRun() {
        switch (this.kind) {
            case 0:
                this.target.listeners.add(this.item);
                return;
            default:
                this.target.listeners.remove(this.item);
                return;
        }
    }
}
