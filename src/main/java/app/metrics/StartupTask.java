/*
 * Runs one of three tracker actions chosen by kind. Kind 0 reloads the first-run time from shared
 * preferences. Kinds 1 and 2 call FirstRunTracker.recordRun with that count.
 */
package app.metrics;

import android.content.SharedPreferences;
import android.support.v4.media.session.b_2;

public final class StartupTask extends SafeRunnable {

    public final int kind;
    public final FirstRunTracker tracker;

    public StartupTask(FirstRunTracker tracker, int i) {
        this.kind = i;
        this.tracker = tracker;
    }

    @Override
    public final void doRun() {
        switch (kind) {
            case 0:
                // Resetting first means a missing key or a failed read leaves Long.MIN_VALUE. The
                // next recordRun then treats the run as the first and stores a new time.
                tracker.firstRunTime = Long.MIN_VALUE;
                try {
                    SharedPreferences sharedPreferences = b_2.a.getSharedPreferences("FLURRY_SHARED_PREFERENCES", 0);
                    // Reads the same key that FirstRunTracker.recordRun writes.
                    tracker.firstRunTime = sharedPreferences.getLong("com.flurry.sdk.".concat("initial_run_time"), Long.MIN_VALUE);
                    return;
                } catch (Throwable th) {
                    return;
                }
            case 1:
                FirstRunTracker.recordRun(tracker, 1);
                return;
            default:
                FirstRunTracker.recordRun(tracker, 2);
                return;
        }
    }

}
