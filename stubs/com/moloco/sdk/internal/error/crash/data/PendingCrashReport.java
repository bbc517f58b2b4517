/* Stand-in for the Moloco SDK's stored crash-report row (not the real SDK): its row id, event id and
   the wall-clock time of its next delivery attempt. */
package com.moloco.sdk.internal.error.crash.data;

public final class PendingCrashReport {
    public final long id;
    public final String eventId;
    public final long nextAttemptAt;

    public PendingCrashReport(long id, String eventId, long nextAttemptAt) {
        this.id = id;
        this.eventId = eventId;
        this.nextAttemptAt = nextAttemptAt;
    }
}
