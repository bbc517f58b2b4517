/* Stand-in for Verve HyBid's net.pubnative.lite.sdk.vpaid.utils.FileUtils (not the real SDK): the startup work it does on a context. */
package net.pubnative.lite.sdk.vpaid.utils;

import android.content.Context;

public final class FileUtils {
    private FileUtils() {
    }

    /** Makes sure the SDK's video cache folder exists. */
    public static void a(Context context) {
        new java.io.File(context.getCacheDir(), "hybid_vpaid").mkdirs();
    }
}
