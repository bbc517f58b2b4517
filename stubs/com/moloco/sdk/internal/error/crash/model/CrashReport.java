// Stand-in for the Moloco SDK's crash-report CrashReport model (not the real SDK): one crash event as sent to the crash service.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = CrashReportSerializer.class)
public final class CrashReport {
    /** The element serializers of tags (12) and extra (13): maps of strings; the others come from their own serializers. */
    public static final kotlinx.serialization.KSerializer<?>[] childSerializers = new kotlinx.serialization.KSerializer<?>[14];

    static {
        childSerializers[12] = kotlinx.serialization.builtins.BuiltinSerializersKt.MapSerializer(kotlinx.serialization.internal.StringSerializer.INSTANCE, kotlinx.serialization.internal.StringSerializer.INSTANCE);
        childSerializers[13] = kotlinx.serialization.builtins.BuiltinSerializersKt.MapSerializer(kotlinx.serialization.internal.StringSerializer.INSTANCE, kotlinx.serialization.internal.StringSerializer.INSTANCE);
    }

    private final String eventId;
    private final long timestamp;
    private final String platform;
    private final String level;
    private final String environment;
    private final String release;
    private final SdkVersionInfo sdk;
    private final SentryUser user;
    private final ExceptionValues exception;
    private final ThreadValues threads;
    private final DebugMeta debugMeta;
    private final Contexts contexts;
    private final java.util.Map<String, String> tags;
    private final java.util.Map<String, String> extra;

    public CrashReport(String eventId, long timestamp, String platform, String level, String environment, String release, SdkVersionInfo sdk, SentryUser user, ExceptionValues exception, ThreadValues threads, DebugMeta debugMeta, Contexts contexts, java.util.Map<String, String> tags, java.util.Map<String, String> extra) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.platform = platform;
        this.level = level;
        this.environment = environment;
        this.release = release;
        this.sdk = sdk;
        this.user = user;
        this.exception = exception;
        this.threads = threads;
        this.debugMeta = debugMeta;
        this.contexts = contexts;
        this.tags = tags;
        this.extra = extra;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public CrashReport(int seen, String eventId, long timestamp, String platform, String level, String environment, String release, SdkVersionInfo sdk, SentryUser user, ExceptionValues exception, ThreadValues threads, DebugMeta debugMeta, Contexts contexts, java.util.Map<String, String> tags, java.util.Map<String, String> extra) {
        this(checked(seen, eventId),
            timestamp,
            (seen & 0x4) == 0 ? "java" : platform,
            (seen & 0x8) == 0 ? "fatal" : level,
            (seen & 0x10) == 0 ? "production" : environment,
            release,
            sdk,
            (seen & 0x80) == 0 ? new SentryUser() : user,
            exception,
            (seen & 0x200) == 0 ? null : threads,
            (seen & 0x400) == 0 ? null : debugMeta,
            contexts,
            (seen & 0x1000) == 0 ? java.util.Collections.<String, String>emptyMap() : tags,
            (seen & 0x2000) == 0 ? java.util.Collections.<String, String>emptyMap() : extra);
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x963) != 0x963) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x963, CrashReportSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public String getEventId() {
        return eventId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPlatform() {
        return platform;
    }

    public String getLevel() {
        return level;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getRelease() {
        return release;
    }

    public SdkVersionInfo getSdk() {
        return sdk;
    }

    public SentryUser getUser() {
        return user;
    }

    public ExceptionValues getException() {
        return exception;
    }

    public ThreadValues getThreads() {
        return threads;
    }

    public DebugMeta getDebugMeta() {
        return debugMeta;
    }

    public Contexts getContexts() {
        return contexts;
    }

    public java.util.Map<String, String> getTags() {
        return tags;
    }

    public java.util.Map<String, String> getExtra() {
        return extra;
    }

}
