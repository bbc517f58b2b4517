// Stand-in for the Embrace SDK's NativeUtils (not the real SDK): a device is 32-bit when it
// lists no 64-bit ABI.
package io.embrace.android.embracesdk.utils;

import android.os.Build;

public final class NativeUtils {
    private NativeUtils() {
    }

    public static boolean is32BitDevice() {
        return Build.SUPPORTED_64_BIT_ABIS.length == 0;
    }
}
