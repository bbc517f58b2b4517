/* Stand-in for Firebase's com.google.firebase.FirebaseApp (not the real SDK): the default app,
   built from the google_app_id, gcm_defaultSenderId, project_id and google_api_key resources. */
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final String[] OPTIONS = {"google_app_id", "gcm_defaultSenderId", "project_id", "google_api_key"};
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final Map<String, String> options;

    private FirebaseApp(Context applicationContext, Map<String, String> options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /** Builds the default app once; returns null when the resources hold no google_app_id. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp != null) {
            return defaultApp;
        }
        Resources resources = context.getResources();
        Map<String, String> options = new HashMap<>();
        for (String name : OPTIONS) {
            int id = resources.getIdentifier(name, "string", context.getPackageName());
            options.put(name, id == 0 ? null : resources.getString(id));
        }
        if (TextUtils.isEmpty(options.get("google_app_id"))) {
            Log.i("FirebaseApp", "Default FirebaseApp failed to initialize because no default options were found.");
            return null;
        }
        defaultApp = new FirebaseApp(context.getApplicationContext(), options);
        Log.i("FirebaseApp", "FirebaseApp initialization successful");
        return defaultApp;
    }

    /** The default app; throws as the real one does when it was never initialized. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
