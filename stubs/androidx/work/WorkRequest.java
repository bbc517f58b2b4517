/* Stand-in for androidx.work.WorkRequest (androidx work AAR, not the real library). */
package androidx.work;

import androidx.work.impl.model.WorkSpec;
import java.util.Set;
import java.util.UUID;

/**
 * The WorkSpec constructor here ignores the id, tags, backoff and delay, which the real request
 * keeps.
 */
public abstract class WorkRequest {
    final Class<? extends ListenableWorker> workerClass;
    final Constraints constraints;
    final Data inputData;
    BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
    long backoffMillis = 30_000L;
    long initialDelayMillis;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Constraints constraints, Data inputData) {
        this.workerClass = workerClass;
        this.constraints = constraints;
        this.inputData = inputData;
    }

    /** A request for [spec]'s worker class, constraints and input. */
    @SuppressWarnings("unchecked")
    WorkRequest(UUID id, WorkSpec spec, Set<String> tags) {
        try {
            this.workerClass = (Class<? extends ListenableWorker>) Class.forName(spec.workerClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(spec.workerClassName, e);
        }
        this.constraints = spec.constraints;
        this.inputData = spec.input;
    }
}
