/* Stand-in for androidx.work.WorkerParameters (androidx work AAR, not the real library). */
package androidx.work;

public final class WorkerParameters {
    private final Data inputData;
    private final int runAttemptCount;

    WorkerParameters(Data inputData, int runAttemptCount) {
        this.inputData = inputData;
        this.runAttemptCount = runAttemptCount;
    }

    public Data getInputData() {
        return inputData;
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }
}
