/* Stand-in for the Moloco SDK's CrashReportDependencies (not the real SDK): where the upload worker
   finds the uploader and the delivery for its process. The SDK's start registers them; a worker that
   runs before that fails its attempt (and WorkManager retries it). */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

import java.util.function.Function;

public final class CrashReportDependencies {
    private static volatile Function<Context, CrashReportUploader> uploader;
    private static volatile Function<Context, CrashReportDelivery> delivery;

    private CrashReportDependencies() {
    }

    public static void register(Function<Context, CrashReportUploader> uploaderFactory,
            Function<Context, CrashReportDelivery> deliveryFactory) {
        uploader = uploaderFactory;
        delivery = deliveryFactory;
    }

    public static CrashReportUploader uploaderFactory(Context context) {
        return require(uploader).apply(context);
    }

    public static CrashReportDelivery deliveryFactory(Context context) {
        return require(delivery).apply(context);
    }

    private static <T> T require(T factory) {
        if (factory == null) {
            throw new IllegalStateException("Crash reporting is not initialized");
        }
        return factory;
    }
}
