/* Stand-in for the Singular SDK (not the real SDK): writes each call to the log under tag
   "Singular". */
package com.singular.sdk;

import android.util.Log;

public final class Singular {
    private Singular() {}

    public static void adRevenue(SingularAdData data) {
        Log.i("Singular", "adRevenue " + data);
    }
}
