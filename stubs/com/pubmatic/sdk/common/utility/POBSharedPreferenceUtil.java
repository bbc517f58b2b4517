/* Stand-in for PubMatic's com.pubmatic.sdk.common.utility.POBSharedPreferenceUtil (not the real SDK): the startup work it does on a context. */
package com.pubmatic.sdk.common.utility;

import android.content.Context;

public final class POBSharedPreferenceUtil {
    private POBSharedPreferenceUtil() {
    }

    /** Opens the SDK's preferences once so later reads find them loaded. */
    public static void b(Context context) {
        context.getSharedPreferences("pob_shared_preferences", Context.MODE_PRIVATE).getAll();
    }
}
