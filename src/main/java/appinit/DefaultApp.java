package appinit;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Puts the default Firebase app in place before a Firebase service is asked for.
 */
public final class DefaultApp {
    private DefaultApp() {
    }

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
