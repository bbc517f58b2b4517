/* Stand-in for androidx.work.impl.model.WorkSpec (androidx work AAR, not the real library): the fields a work request carries. */
package androidx.work.impl.model;

import androidx.work.Constraints;
import androidx.work.Data;

/**
 * State, backoff policy and out-of-quota policy are a string, an int and a string here, where the
 * real WorkSpec holds enums.
 */
public final class WorkSpec {
    public static final String TAG = "WM-WorkSpec";

    public final String id;
    public String state;
    public String workerClassName;
    public String inputMergerClassName;
    public Data input;
    public Data output;
    public long initialDelay;
    public long intervalDuration;
    public long flexDuration;
    public Constraints constraints;
    public int runAttemptCount;
    /** 0 exponential, 1 linear. */
    public int backoffPolicy;
    public long backoffDelayDuration;
    public long lastEnqueueTime;
    public long minimumRetentionDuration;
    public long scheduleRequestedAt;
    public boolean expedited;
    public String outOfQuotaPolicy;
    public int periodCount;

    public WorkSpec(String id, String workerClassName) {
        this(id, "ENQUEUED", workerClassName, null, new Data.Builder().build(), new Data.Builder().build(),
                0L, 0L, 0L, new Constraints.Builder().build(), 0, 0, 30_000L, -1L, 0L, -1L, false,
                "RUN_AS_NON_EXPEDITED_WORK_REQUEST", 0);
    }

    public WorkSpec(String id, String state, String workerClassName, String inputMergerClassName, Data input,
            Data output, long initialDelay, long intervalDuration, long flexDuration, Constraints constraints,
            int runAttemptCount, int backoffPolicy, long backoffDelayDuration, long lastEnqueueTime,
            long minimumRetentionDuration, long scheduleRequestedAt, boolean expedited, String outOfQuotaPolicy,
            int periodCount) {
        this.id = id;
        this.state = state;
        this.workerClassName = workerClassName;
        this.inputMergerClassName = inputMergerClassName;
        this.input = input;
        this.output = output;
        this.initialDelay = initialDelay;
        this.intervalDuration = intervalDuration;
        this.flexDuration = flexDuration;
        this.constraints = constraints;
        this.runAttemptCount = runAttemptCount;
        this.backoffPolicy = backoffPolicy;
        this.backoffDelayDuration = backoffDelayDuration;
        this.lastEnqueueTime = lastEnqueueTime;
        this.minimumRetentionDuration = minimumRetentionDuration;
        this.scheduleRequestedAt = scheduleRequestedAt;
        this.expedited = expedited;
        this.outOfQuotaPolicy = outOfQuotaPolicy;
        this.periodCount = periodCount;
    }
}
