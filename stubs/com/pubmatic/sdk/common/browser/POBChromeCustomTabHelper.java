/* Stand-in for PubMatic's com.pubmatic.sdk.common.browser.POBChromeCustomTabHelper (not the real SDK): the startup work it does on a context. */
package com.pubmatic.sdk.common.browser;

import android.content.Context;

public final class POBChromeCustomTabHelper {
    private POBChromeCustomTabHelper() {
    }

    /** Warms up the custom-tabs browser: the stand-in has none to warm. */
    public static void c(Context context) {
        context.getApplicationContext();
    }
}
