package events;

/**
 * Posted when something queued events (kind 0: notification events); runs the handler installed
 * for them, if any.
 */
public final class EventTrigger implements Runnable {
    public static Runnable onEvents;

    private final int kind;

    public EventTrigger(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        Runnable handler = onEvents;
        if (kind == 0 && handler != null) {
            handler.run();
        }
    }
}
