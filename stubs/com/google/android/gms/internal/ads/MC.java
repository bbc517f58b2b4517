/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.MC, the immutable-list factory; not the real SDK). */
package com.google.android.gms.internal.ads;

import java.util.Arrays;

public final class MC {
    private MC() {
    }

    /** The first [size] entries of [items] as an immutable list. */
    public static hD y(int size, Object[] items) {
        return new hD(Arrays.copyOf(items, size));
    }
}
