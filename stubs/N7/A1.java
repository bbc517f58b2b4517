/* Stand-in for an R8-renamed internal of Google Play services measurement (N7.A1, a worker-thread owner; not the real SDK). */
package N7;

import android.os.Looper;

public class A1 {
    /** Checks that the caller is off the main thread. */
    public void T() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
