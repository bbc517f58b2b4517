/* Stand-in for an R8-renamed SDK log helper merged under com.facebook.appevents.g_2 (not the real SDK). */
package com.facebook.appevents;

import android.util.Log;

public final class g_2 {
    private g_2() {
    }

    /** Logs the message at the given android.util.Log priority. */
    public static void g(int priority, String message) {
        Log.println(priority, "FlurryAgent", message);
    }
}
