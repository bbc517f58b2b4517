/* Stand-in for androidx.work.WorkManager (androidx work AAR, not the real library): runs each
   enqueued worker on a background thread of this process. A worker that asks for a retry, or whose
   network constraint is not met, runs again after an exponential backoff starting at 30 s. */
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Work here lives only in an in-process executor; real WorkManager stores it across process death.
 */
public class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final java.util.Set<String> pendingUnique = new java.util.HashSet<>();
    private final java.util.Map<WorkRequest, String> uniqueNames = new java.util.HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    public void enqueue(WorkRequest request) {
        schedule(request, 0, request.initialDelayMillis);
    }

    /** KEEP leaves a pending work of that name alone; the other policies enqueue the request. */
    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        // Under REPLACE this neither cancels the pending work of that name, nor under APPEND waits
        // for it, unlike the real policies.
        if (policy == ExistingWorkPolicy.KEEP && pendingUnique.contains(name)) {
            return;
        }
        pendingUnique.add(name);
        uniqueNames.put(request, name);
        enqueue(request);
    }

    private void schedule(WorkRequest request, int attempt, long delayMillis) {
        executor.schedule(() -> run(request, attempt), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void run(WorkRequest request, int attempt) {
        ListenableWorker.Result result;
        // An unmet network constraint counts as a retry here; real WorkManager just waits for the
        // network.
        if (request.constraints.requiredNetworkType == NetworkType.CONNECTED && !isConnected()) {
            result = ListenableWorker.Result.retry();
        } else {
            try {
                ListenableWorker worker = request.workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters(request.inputData, attempt));
                result = worker instanceof CoroutineWorker
                        ? ((CoroutineWorker) worker).runDoWork()
                        : ((Worker) worker).doWork();
            } catch (Exception e) {
                Log.w("WorkManager", "Worker " + request.workerClass.getName() + " failed", e);
                result = ListenableWorker.Result.failure();
            }
        }
        if (result instanceof ListenableWorker.Result.Retry) {
            // Unlike the real 5-hour cap, 30 s shifted by 10 gives 30720 s.
            long backoff = request.backoffPolicy == BackoffPolicy.LINEAR
                    ? request.backoffMillis * (attempt + 1)
                    : request.backoffMillis << Math.min(attempt, 10);
            schedule(request, attempt + 1, backoff);
        } else {
            synchronized (this) {
                String name = uniqueNames.remove(request);
                if (name != null && !uniqueNames.containsValue(name)) {
                    pendingUnique.remove(name);
                }
            }
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
