// Stand-in for Firebase Messaging's preference store, under the name the code uses: the com.google.firebase.messaging preferences (not the real SDK).
package prefs;

public final class PreferenceStore {
    public static android.content.SharedPreferences getPreferences(android.content.Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", android.content.Context.MODE_PRIVATE);
    }
}
