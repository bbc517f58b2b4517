// Stand-in for the Facebook SDK's AttributionIdentifiers.getAttributionIdentifiers, R8-renamed to
// i_2 (not the real SDK): answers the identifiers cached in c_2.f.
package com.facebook.internal;

import android.content.Context;

public final class i_2 {
    private i_2() {
    }

    public static c_2 b(Context context) {
        return c_2.f;
    }
}
