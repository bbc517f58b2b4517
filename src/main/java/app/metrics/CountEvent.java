/*
 * Immutable int payload, posted by FirstRunTracker and unpacked by EventForwarder.
 */
package app.metrics;

public final class CountEvent {

    public final int value;

    public CountEvent(int value) {
        this.value = value;
    }

}
