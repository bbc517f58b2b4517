/* Stand-in for an R8-renamed internal of the InMobi SDK (com.inmobi.media.Z9_2; not the real SDK). */
package com.inmobi.media;

import android.util.Log;

/** The SDK's logger: [a] debug, [b] info, [c] error. */
public class Z9_2 {
    public void a(String tag, String message) {
        Log.d(tag, message);
    }

    public void b(String tag, String message) {
        Log.i(tag, message);
    }

    public void c(String tag, String message) {
        Log.e(tag, message);
    }
}
