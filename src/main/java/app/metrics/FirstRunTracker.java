/*
 * Tracks when the app first ran and announces each recorded run as a CountEvent. Long.MIN_VALUE in
 * firstRunTime means no time is known. recordRun fills it with the current time and writes it to
 * shared preferences under the key that StartupTask kind 0 reads back.
 */
package app.metrics;

import android.content.SharedPreferences;
import android.support.v4.media.session.b_2;

import util.EnumSupport;

public final class FirstRunTracker extends EventController {

    public long firstRunTime = Long.MIN_VALUE;

    public static void recordRun(FirstRunTracker firstRunTracker, int i) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only the first call after a reset stores the time. If writing the preference throws, the
        // in-memory value is still kept, so the write is never retried.
        if (firstRunTracker.firstRunTime == Long.MIN_VALUE) {
            firstRunTracker.firstRunTime = currentTimeMillis;
            try {
                SharedPreferences sharedPreferences = b_2.a.getSharedPreferences("FLURRY_SHARED_PREFERENCES", 0);
                String concat = "com.flurry.sdk.".concat("initial_run_time");
                long runTime = firstRunTracker.firstRunTime;
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong(concat, runTime);
                edit.apply();
            } catch (Throwable th) {
            }
        }
        EnumSupport.ordinal(2, 2);
        // Posted on every call, first run or not, carrying the caller's count i.
        firstRunTracker.post(new CountEvent(i));
    }

}
