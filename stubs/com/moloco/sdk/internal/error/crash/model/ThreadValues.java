// Stand-in for the Moloco SDK's crash-report ThreadValues model (not the real SDK): the threads of a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = ThreadValuesSerializer.class)
public final class ThreadValues {
    private final java.util.List<SentryThread> values;

    public ThreadValues(java.util.List<SentryThread> values) {
        this.values = values;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public ThreadValues(int seen, java.util.List<SentryThread> values) {
        this(checked(seen, values));
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x1) != 0x1) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x1, ThreadValuesSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public java.util.List<SentryThread> getValues() {
        return values;
    }

}
