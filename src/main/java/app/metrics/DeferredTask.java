/*
 * Runs one of several deferred app actions, chosen by kind. The kinds cover hiding the loading
 * view, orientation handling, the emoji initializer, and a counter increment. Kinds 6 and 8 form a
 * two-step hop: they submit kinds 5 and 7 to the background executor, and those then run the
 * pending background task. Any kind without its own case runs the orientation callbacks.
 */
package app.metrics;

import android.os.Trace;
import android.view.View;

import app.bootstrap.BackgroundWork;
import com.eldatec.libs.jni.logger.Logger;
import com.cyrator.blockcraft.AppActivity;
import com.google.android.gms.internal.measurement.S1_2;
import com.eldatec.libs.jni.AdsManagerWrapper;
import com.eldatec.libs.jni.CoreActivity;
import emoji.EmojiLoader;
import tracing.TraceHelper;

public final class DeferredTask implements Runnable {
    public final int kind;

    public DeferredTask(int kind) {
        this.kind = kind;
    }

    private void doNothing() {
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                return;
            case 1: {
                int state = AppActivity.state;
                CoreActivity activity = CoreActivity.activity;
                if (activity instanceof AppActivity) {
                    View view = ((AppActivity) activity).loadingView;
                    if (view != null) {
                        // 8 is View.GONE, so the loading view is removed from layout rather than
                        // only made invisible.
                        view.setVisibility(8);
                    }
                }
                return;
            }
            case 2:
                Logger.debug("[AppActivity] Triggering delayed orientation change after configuration update");
                CoreActivity.handleOrientationChange(false);
                return;
            case 3:
                try {
                    int state = TraceHelper.state;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    boolean ready = EmojiLoader.instance != null;
                    // Loading is skipped when no loader instance has been created.
                    if (ready) {
                        EmojiLoader.get().load();
                        return;
                    }
                    return;
                } finally {
                    int state = TraceHelper.state;
                    // Runs in finally, so the trace section opened above is closed on every exit,
                    // including the early returns.
                    Trace.endSection();
                }
            case 4:
                S1_2.i.incrementAndGet();
                return;
            case 5:
                BackgroundWork.pendingTask.run();
                return;
            case 6:
                // Moves the pending-task run off the calling thread and onto the background
                // executor.
                BackgroundWork.executor.execute(new DeferredTask(5));
                return;
            case 7:
                BackgroundWork.pendingTask.run();
                return;
            case 8:
                BackgroundWork.executor.execute(new DeferredTask(7));
                return;
            default:
                Logger.debug("[CoreActivity] Triggering delayed orientation callbacks");
                try {
                    CoreActivity.onScreenOrientationChanged();
                    AdsManagerWrapper adsManager = CoreActivity.adsManager;
                    if (adsManager != null) {
                        adsManager.onOrientationChanged();
                    }
                } finally {
                    // Cleared in finally under the class lock, so orientationChanging is reset
                    // even when a callback throws.
                    synchronized (CoreActivity.class) {
                        CoreActivity.orientationChanging = false;
                    }
                }
        }
    }
}
