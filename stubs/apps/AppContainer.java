/* Stand-in for FirebaseApp as Firebase Installations' persisted-installation classes use it (not the real library): its context and storage key; nothing deletes it, so it is always active. */
package apps;

import android.content.Context;

public class AppContainer {
    private final Context context;
    private final String name;

    public AppContainer(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public void checkActive() {
    }

    public String storageKey() {
        return name;
    }
}
