/* Stand-in for androidx.work.Logger (androidx work AAR, not the real library): logs through android.util.Log. */
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    /** "WM-" and the first 20 characters of [tag] (a log tag holds at most 23). */
    public static String tagWithPrefix(String tag) {
        return "WM-" + (tag.length() >= 20 ? tag.substring(0, 20) : tag);
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
