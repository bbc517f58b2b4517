/* Stand-in for androidx.core.app.JobIntentService (androidx core AAR, not the real library): the
   enqueued work is handed to the service's onHandleWork on a background thread, one at a time. */
package androidx.core.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** Starts the named service (this app's own) and runs onHandleWork(work) off the caller's thread. */
    public static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        final JobIntentService service;
        try {
            service = (JobIntentService) Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot start " + component, e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        WORKER.execute(() -> {
            try {
                service.onHandleWork(work);
            } finally {
                service.onDestroy();
            }
        });
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
