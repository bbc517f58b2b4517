/* Stand-in for androidx.work.WorkRequest (androidx work AAR, not the real library). */
package androidx.work;

import java.util.UUID;

public abstract class WorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Constraints constraints;
    final Data inputData;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Constraints constraints, Data inputData) {
        this.workerClass = workerClass;
        this.constraints = constraints;
        this.inputData = inputData;
    }

    public UUID getId() {
        return id;
    }
}
