/* Stand-in for a renamed media player class (trackutil.TimestampedQueue, Media3 TimedValueQueue; not the real library). */
package trackutil;

import java.util.ArrayDeque;

public final class TimestampedQueue {
    private final ArrayDeque<Object[]> entries;

    public TimestampedQueue(int initialCapacity) {
        entries = new ArrayDeque<>(Math.max(initialCapacity, 1));
    }
}
