// Stand-in for the Moloco SDK's crash-report TraceContext model (not the real SDK): the trace and span ids of a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = TraceContextSerializer.class)
public final class TraceContext {
    private final String traceId;
    private final String spanId;

    public TraceContext(String traceId, String spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public TraceContext(int seen, String traceId, String spanId) {
        this(checked(seen, traceId),
            spanId);
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x3) != 0x3) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x3, TraceContextSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getSpanId() {
        return spanId;
    }

}
