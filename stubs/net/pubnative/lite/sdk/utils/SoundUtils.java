/* Stand-in for Verve HyBid's net.pubnative.lite.sdk.utils.SoundUtils (not the real SDK): the startup work it does on a context. */
package net.pubnative.lite.sdk.utils;

import android.content.Context;

public final class SoundUtils {
    private SoundUtils() {
    }

    /** Reads the device's audio state once (the SDK caches the mute state). */
    public static void a(Context context) {
        context.getSystemService(Context.AUDIO_SERVICE);
    }
}
