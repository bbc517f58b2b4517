// Stand-in for the Moloco SDK's crash-report SentryThread model (not the real SDK): one thread of a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = SentryThreadSerializer.class)
public final class SentryThread {
    private final long id;
    private final boolean crashed;
    private final String name;
    private final SentryStacktrace stacktrace;

    public SentryThread(long id, boolean crashed, String name, SentryStacktrace stacktrace) {
        this.id = id;
        this.crashed = crashed;
        this.name = name;
        this.stacktrace = stacktrace;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public SentryThread(int seen, long id, boolean crashed, String name, SentryStacktrace stacktrace) {
        this(checked(seen, id),
            crashed,
            (seen & 0x4) == 0 ? null : name,
            (seen & 0x8) == 0 ? null : stacktrace);
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x3) != 0x3) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x3, SentryThreadSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public long getId() {
        return id;
    }

    public boolean getCrashed() {
        return crashed;
    }

    public String getName() {
        return name;
    }

    public SentryStacktrace getStacktrace() {
        return stacktrace;
    }

}
