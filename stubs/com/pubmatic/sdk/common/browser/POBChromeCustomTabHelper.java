/* Stand-in for PubMatic's com.pubmatic.sdk.common.browser.POBChromeCustomTabHelper (not the real SDK): c() has no custom-tabs browser to warm up and does nothing. */
package com.pubmatic.sdk.common.browser;

import android.content.Context;

public final class POBChromeCustomTabHelper {
    private POBChromeCustomTabHelper() {
    }

    /** Warms up the custom-tabs browser: the stand-in has none to warm. */
    public static void c(Context context) {
    }
}
