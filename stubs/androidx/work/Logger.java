/* Stand-in for androidx.work.Logger (androidx work AAR, not the real library): logs through android.util.Log. */
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
