// Stand-in for the Embrace SDK's AnrConfig (not the real SDK): the Unity NDK sampling settings,
// with the SDK's defaults.
package io.embrace.android.embracesdk.config;

import java.util.Collections;
import java.util.List;

/**
 * Holds the Unity NDK sampling settings as passed, with no checks. The no-argument constructor
 * sets the ignore-allowlist flag, gives an empty allowlist and picks the LIBUNWIND unwinder. Each
 * Unwinder carries an int code, read with getCode.
 */
public final class AnrConfig {
    public enum Unwinder {
        LIBUNWIND(0), LIBUNWINDSTACK(1);

        private final int code;

        Unwinder(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static final class AllowedNdkSampleMethod {
        private final String clz;
        private final String method;

        public AllowedNdkSampleMethod(String clz, String method) {
            this.clz = clz;
            this.method = method;
        }

        public String getClz() {
            return clz;
        }

        public String getMethod() {
            return method;
        }
    }

    private final boolean ignoreUnityNdkSamplingAllowlist;
    private final List<AllowedNdkSampleMethod> unityNdkSamplingAllowlist;
    private final Unwinder unityNdkSamplingUnwinder;
    private final int unityNdkSamplingFactor;
    private final long intervalMs;
    private final int maxAnrCapturedIntervalsPerSession;

    public AnrConfig() {
        this(true, Collections.<AllowedNdkSampleMethod>emptyList(), Unwinder.LIBUNWIND, 10, 100L, 5);
    }

    public AnrConfig(boolean ignoreUnityNdkSamplingAllowlist, List<AllowedNdkSampleMethod> unityNdkSamplingAllowlist,
            Unwinder unityNdkSamplingUnwinder, int unityNdkSamplingFactor, long intervalMs,
            int maxAnrCapturedIntervalsPerSession) {
        this.ignoreUnityNdkSamplingAllowlist = ignoreUnityNdkSamplingAllowlist;
        this.unityNdkSamplingAllowlist = unityNdkSamplingAllowlist;
        this.unityNdkSamplingUnwinder = unityNdkSamplingUnwinder;
        this.unityNdkSamplingFactor = unityNdkSamplingFactor;
        this.intervalMs = intervalMs;
        this.maxAnrCapturedIntervalsPerSession = maxAnrCapturedIntervalsPerSession;
    }

    public boolean getIgnoreUnityNdkSamplingAllowlist() {
        return ignoreUnityNdkSamplingAllowlist;
    }

    public List<AllowedNdkSampleMethod> getUnityNdkSamplingAllowlist() {
        return unityNdkSamplingAllowlist;
    }

    public Unwinder getUnityNdkSamplingUnwinder() {
        return unityNdkSamplingUnwinder;
    }

    public int getUnityNdkSamplingFactor() {
        return unityNdkSamplingFactor;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    public int getMaxAnrCapturedIntervalsPerSession() {
        return maxAnrCapturedIntervalsPerSession;
    }
}
