/* Stand-in for androidx.work.Worker (androidx work AAR, not the real library): WorkManager's
   stand-in calls doWork on its own background thread. */
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract Result doWork();
}
