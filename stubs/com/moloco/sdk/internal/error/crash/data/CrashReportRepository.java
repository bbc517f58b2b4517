/* Stand-in for the Moloco SDK's CrashReportRepository (not the real SDK; no Room database): keeps the
   stored crash-report rows in memory and hands out those still waiting for delivery. */
package com.moloco.sdk.internal.error.crash.data;

import java.util.ArrayList;
import java.util.List;

public class CrashReportRepository {
    private final List<PendingCrashReport> rows = new ArrayList<>();

    public CrashReportRepository(List<PendingCrashReport> stored) {
        rows.addAll(stored);
    }

    /** Every stored row; those due later than now are enqueued with their remaining delay. */
    public synchronized List<PendingCrashReport> getPendingReports(long now) {
        return new ArrayList<>(rows);
    }
}
