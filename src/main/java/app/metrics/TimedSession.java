/*
 * Holds a session identifier; the constructor's second argument is not stored.
 */
package app.metrics;

import java.util.HashMap;

public final class TimedSession {

    public final String sessionId;

    public TimedSession(String sessionId, String str) {
        this.sessionId = sessionId;
        System.nanoTime();
        new HashMap();
    }

}
