// Stand-in for androidx.fragment's FragmentManager (not the real library): only its logging check,
// which follows android.util.Log's level for the "FragmentManager" tag as the real one does.
package androidx.fragment.app;

import android.util.Log;

public abstract class FragmentManager {
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
