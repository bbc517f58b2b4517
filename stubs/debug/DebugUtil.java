/* Stand-in for ExoPlayer (as bundled in Play services ads)'s Assertions/TraceUtil (not the real library). */
package debug;

import android.os.Trace;

public final class DebugUtil {
    private DebugUtil() {
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
