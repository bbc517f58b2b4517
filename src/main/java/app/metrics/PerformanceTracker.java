/*
 * Measures elapsed time and memory growth from a recorded starting point and writes the results as
 * strings into params. startTime, baseHeap and baseSystem must hold the baselines before
 * recordMetrics runs. recordMetrics combines them with the current clock, the runtime heap and
 * ActivityManager memory info, clamping negative memory deltas to zero. listener holds the
 * ActivityHook that LayoutListener detaches on the first layout pass.
 */
package app.metrics;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;

public final class PerformanceTracker {

    /**
     * Captured once, when the class initializes.
     */
    public static final long startNanos = System.nanoTime();
    public static PerformanceTracker instance;
    public ActivityHook listener;
    public HashMap params;
    public long startTime;
    public long baseHeap;
    public long baseSystem;

    /** Stores elapsed milliseconds, heap growth and system memory growth since the baselines. */
    public static void recordMetrics(PerformanceTracker performanceTracker, Context context, String timeKey, String runtimeMemoryKey, String systemMemoryKey) {
        performanceTracker.getClass();
        long nanoTime = System.nanoTime();
        long startTime = performanceTracker.startTime;
        // The conversion divides in double and then casts, which truncates toward zero: 2,700,000
        // ns gives 2.7 and then 2 ms.
        long elapsedMillis = (long) (((double) (nanoTime - startTime)) / 1000000.0d);
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is allocated total minus free. A baseline above current use gives a negative
        // delta, which is clamped to 0.
        long totalMemory = runtime.totalMemory() - runtime.freeMemory();
        long baseHeap = performanceTracker.baseHeap;
        long heapDelta = totalMemory - baseHeap;
        if (heapDelta < 0) {
            heapDelta = 0;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // System-wide used RAM is totalMem minus availMem, in bytes. Its growth over baseSystem is
        // clamped in the same way.
        long systemUsed = memoryInfo.totalMem - memoryInfo.availMem;
        long baseSystem = performanceTracker.baseSystem;
        long systemDelta = systemUsed - baseSystem;
        if (systemDelta < 0) {
            systemDelta = 0;
        }
        // params must already be non-null. Entries under the same keys are overwritten, so a
        // repeat call keeps only the latest values.
        HashMap hashMap = performanceTracker.params;
        hashMap.put(timeKey, Long.toString(elapsedMillis));
        hashMap.put(runtimeMemoryKey, Long.toString(heapDelta));
        hashMap.put(systemMemoryKey, Long.toString(systemDelta));
    }

}
