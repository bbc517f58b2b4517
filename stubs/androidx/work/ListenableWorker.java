/* Stand-in for androidx.work.ListenableWorker (androidx work AAR, not the real library). */
package androidx.work;

import android.content.Context;

/**
 * The real class also has startWork and stop, and its results can carry output Data.
 */
public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return params.getInputData();
    }

    public final int getRunAttemptCount() {
        return params.getRunAttemptCount();
    }

    public abstract static class Result {
        public static Result success() { return new Success(); }
        public static Result retry() { return new Retry(); }
        public static Result failure() { return new Failure(); }

        public static final class Success extends Result { }
        public static final class Retry extends Result { }
        public static final class Failure extends Result { }
    }
}
