/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.Ml, argument checks; not the real SDK). */
package com.google.android.gms.internal.ads;

public final class Ml {
    private Ml() {
    }

    public static int p(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
