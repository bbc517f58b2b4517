// Stand-in for the Moloco SDK's crash-report Threads model (not the real SDK): a list of threads.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = ThreadsSerializer.class)
public final class Threads {
    private final java.util.List<SentryThread> values;

    public Threads(java.util.List<SentryThread> values) {
        this.values = values;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public Threads(int seen, java.util.List<SentryThread> values) {
        this(checked(seen, values));
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x1) != 0x1) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x1, ThreadsSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public java.util.List<SentryThread> getValues() {
        return values;
    }

}
