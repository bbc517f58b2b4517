/*
 * A single shared Handler bound to the main looper, for posting work onto the main thread.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, shared.
 */
public final class MainDispatcher {
    public static final MainDispatcher instance = new MainDispatcher();

    public final Handler handler = new Handler(Looper.getMainLooper());

    private MainDispatcher() {
    }
}
