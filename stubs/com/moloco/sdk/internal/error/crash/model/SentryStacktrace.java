// Stand-in for the Moloco SDK's crash-report SentryStacktrace model (not the real SDK): the frames
// of one stack trace, serialized by the in-tree SentryStacktraceSerializer.
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

@kotlinx.serialization.Serializable(with = SentryStacktraceSerializer.class)
public final class SentryStacktrace {
    private final List<SentryStackFrame> frames;

    public SentryStacktrace(List<SentryStackFrame> frames) {
        this.frames = frames;
    }

    /** The serializer's form: seen is the mask of decoded elements (frames is required). */
    public SentryStacktrace(int seen, List<SentryStackFrame> frames) {
        this(checked(seen, frames));
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x1) != 0x1) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x1, SentryStacktraceSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public List<SentryStackFrame> getFrames() {
        return frames;
    }
}
