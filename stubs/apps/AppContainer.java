/* Stand-in for FirebaseApp as Firebase Installations' persisted-installation classes use it (not the real library). */
package apps;

import android.content.Context;

public class AppContainer {
    private final Context context;
    private final String name;
    private volatile boolean deleted;

    public AppContainer(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public void checkActive() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public void delete() {
        deleted = true;
    }

    public String storageKey() {
        return name;
    }
}
