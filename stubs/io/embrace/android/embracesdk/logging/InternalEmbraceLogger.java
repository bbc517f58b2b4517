// Stand-in for the Embrace SDK's InternalEmbraceLogger (not the real SDK): writes to logcat.
package io.embrace.android.embracesdk.logging;

import android.util.Log;

public class InternalEmbraceLogger {
    public void logWarning(String msg) {
        Log.w("[Embrace]", msg);
    }
}
