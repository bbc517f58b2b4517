package listeners;

/**
 * Receives events of a hosted view: the object the event names and the event code.
 */
public interface ViewEventListener {
    void onEvent(Object source, int event);
}
