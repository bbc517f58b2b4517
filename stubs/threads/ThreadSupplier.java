/* Stand-in for ExoPlayer (as bundled in Play services ads)'s handler-thread supplier of the asynchronous codec adapter (not the real library). */
package threads;

import android.os.HandlerThread;

public class ThreadSupplier {
    private final int trackType;
    private final int role;

    public ThreadSupplier(int trackType, int role) {
        this.trackType = trackType;
        this.role = role;
    }

    public Object get() {
        String label = trackType == 1 ? "Audio" : trackType == 2 ? "Video" : "Unknown(" + trackType + ")";
        return new HandlerThread((role == 2 ? "ExoPlayer:MediaCodecAsyncAdapter:" : "ExoPlayer:MediaCodecQueueingThread:") + label);
    }
}
