// Stand-in for the Facebook SDK's CallbackManagerImpl companion, R8-merged under this name
// (not the real SDK): registers the static activity-result callbacks under its lock.
package locks;

import com.facebook.internal.g_2;
import com.facebook.internal.h_2;

public final class MutexHolder {
    public MutexHolder(int kind) {
    }

    public final synchronized void s(int requestCode, g_2 callback) {
        if (!h_2.c.containsKey(requestCode)) {
            h_2.c.put(requestCode, callback);
        }
    }
}
