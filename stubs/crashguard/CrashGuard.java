// Stand-in for the Facebook SDK's CrashShieldHandler under its renamed name (not the real SDK): an
// object that threw once is marked crashing, and its guarded code is skipped from then on.
package crashguard;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashGuard {
    private static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static boolean isObjectCrashing(Object o) {
        return crashing.contains(o);
    }

    public static void handleThrowable(Object o, Throwable e) {
        crashing.add(o);
        Log.w("CrashGuard", "Guarded code of " + o + " failed", e);
    }
}
