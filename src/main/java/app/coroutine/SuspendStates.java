/*
 * Creates shared marker objects for coroutine states and results. Each has a fixed name, so code
 * can compare a value against these fields by reference.
 */
package app.coroutine;

import overlay.Marker;

public abstract class SuspendStates {
    public static final Marker NO_RESULT;
    public static final Marker STATE_CANCELLED;
    public static final Marker STATE_COMPLETED;
    public static final Marker STATE_REG;

    static {
        Marker stateReg = new Marker("STATE_REG", 6, false);
        STATE_REG = stateReg;
        Marker stateCompleted = new Marker("STATE_COMPLETED", 6, false);
        STATE_COMPLETED = stateCompleted;
        Marker stateCancelled = new Marker("STATE_CANCELLED", 6, false);
        STATE_CANCELLED = stateCancelled;
        Marker noResult = new Marker("NO_RESULT", 6, false);
        NO_RESULT = noResult;
        // Constructed without being stored, so no field refers to this marker.
        new Marker("PARAM_CLAUSE_0", 6, false);
    }
}
