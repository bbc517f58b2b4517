package app.input;

/**
 * Holds whether the player pays; ParamCollector adds it to analytics events as is_paying_user.
 */
public class PointerEventHandler {
    public volatile boolean flagged;
}
