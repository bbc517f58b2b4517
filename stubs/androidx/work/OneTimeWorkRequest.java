/* Stand-in for androidx.work.OneTimeWorkRequest (androidx work AAR, not the real library). */
package androidx.work;

import androidx.work.impl.model.WorkSpec;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The builder keeps only constraints, input, backoff and delay; the real builder also takes tags
 * and builds a WorkSpec.
 */
public final class OneTimeWorkRequest extends WorkRequest {
    private OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass, Constraints constraints, Data inputData) {
        super(workerClass, constraints, inputData);
    }

    public OneTimeWorkRequest(UUID id, WorkSpec spec, Set<String> tags) {
        super(id, spec, tags);
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private Constraints constraints = new Constraints.Builder().build();
        private Data inputData = new Data.Builder().build();
        private BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
        private long backoffMillis = 30_000L;
        private long initialDelayMillis;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        /**
         * The real builder clamps this duration to between 10 s and 5 h; here it is kept as given.
         */
        public Builder setBackoffCriteria(BackoffPolicy policy, long duration, TimeUnit unit) {
            backoffPolicy = policy;
            backoffMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            initialDelayMillis = unit.toMillis(duration);
            if (Long.MAX_VALUE - System.currentTimeMillis() <= initialDelayMillis) {
                throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
            }
            return this;
        }

        public OneTimeWorkRequest build() {
            OneTimeWorkRequest request = new OneTimeWorkRequest(workerClass, constraints, inputData);
            request.backoffPolicy = backoffPolicy;
            request.backoffMillis = backoffMillis;
            request.initialDelayMillis = initialDelayMillis;
            return request;
        }
    }
}
