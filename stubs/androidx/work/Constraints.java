/* Stand-in for androidx.work.Constraints (androidx work AAR, not the real library). */
package androidx.work;

import java.util.Collections;
import java.util.Set;

/**
 * The builder here sets only the network type; the real Constraints.Builder also sets charging,
 * idle, battery, storage and content-URI requirements.
 */
public final class Constraints {
    public final NetworkType requiredNetworkType;
    public final boolean requiresCharging;
    public final boolean requiresDeviceIdle;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresStorageNotLow;
    public final long contentTriggerUpdateDelayMillis;
    public final long contentTriggerMaxDelayMillis;
    public final Set<ContentUriTrigger> contentUriTriggers;

    private Constraints(NetworkType requiredNetworkType) {
        this(requiredNetworkType, false, false, false, false, -1L, -1L, Collections.emptySet());
    }

    public Constraints(NetworkType requiredNetworkType, boolean requiresCharging, boolean requiresDeviceIdle,
            boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerUpdateDelayMillis,
            long contentTriggerMaxDelayMillis, Set<ContentUriTrigger> contentUriTriggers) {
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis;
        this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis;
        this.contentUriTriggers = contentUriTriggers;
    }

    /** A content URI whose change starts the work; none is used here. */
    public static final class ContentUriTrigger {
    }

    public static final class Builder {
        private NetworkType networkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(networkType);
        }
    }
}
