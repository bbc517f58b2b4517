/*
 * Base for event hubs that hold a listener set on the provider executor. Adding a listener and
 * posting both run as submitted tasks rather than inline.
 */
package app.metrics;

import java.util.HashSet;

public abstract class EventController extends ContextTask {
    public HashSet listeners;

    public EventController() {
        super(ExecutorRegistry.getExecutor(ExecutorType.PROVIDER), false);
        this.listeners = null;
        this.listeners = new HashSet();
    }

    public void addListener(ResultCallback resultCallback) {
        submit(new ListUpdateTask(this, resultCallback, 0));
    }

    public final void post(Object obj) {
        // Listeners are read when the task runs, not at the time of posting.
        submit(new ActionTask(6, this, obj));
    }
}
