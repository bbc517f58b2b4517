// Stand-in for the Embrace SDK's NativeThreadSample (not the real SDK): one blocked period of a
// thread and the native stack samples taken during it.
package io.embrace.android.embracesdk;

import io.embrace.android.embracesdk.config.AnrConfig;
import java.util.List;

/**
 * Stores one blocked-thread record as given; of its fields, only the blocked timestamp and the
 * sample list can be read back.
 */
public final class NativeThreadSample {
    private final long threadId;
    private final String name;
    private final int priority;
    private final long sampleOffsetMs;
    private final long threadBlockedTimestamp;
    private final List<NativeStacktraceSample> sample;
    private final ThreadState state;
    private final AnrConfig.Unwinder unwinder;

    public NativeThreadSample(long threadId, String name, int priority, long sampleOffsetMs,
            long threadBlockedTimestamp, List<NativeStacktraceSample> sample, ThreadState state,
            AnrConfig.Unwinder unwinder) {
        this.threadId = threadId;
        this.name = name;
        this.priority = priority;
        this.sampleOffsetMs = sampleOffsetMs;
        this.threadBlockedTimestamp = threadBlockedTimestamp;
        this.sample = sample;
        this.state = state;
        this.unwinder = unwinder;
    }

    public long getThreadBlockedTimestamp() {
        return threadBlockedTimestamp;
    }

    public List<NativeStacktraceSample> getSample() {
        return sample;
    }
}
