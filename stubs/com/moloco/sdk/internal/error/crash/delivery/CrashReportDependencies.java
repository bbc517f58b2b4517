/* Stand-in for the Moloco SDK's CrashReportDependencies (not the real SDK): where the upload worker
   finds the uploader and the delivery for its process. Nothing in this build registers them, so each
   lookup fails (the worker's attempt fails and WorkManager retries it). */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

public final class CrashReportDependencies {
    private CrashReportDependencies() {
    }

    public static CrashReportUploader uploaderFactory(Context context) {
        throw notInitialized();
    }

    public static CrashReportDelivery deliveryFactory(Context context) {
        throw notInitialized();
    }

    private static IllegalStateException notInitialized() {
        return new IllegalStateException("Crash reporting is not initialized");
    }
}
