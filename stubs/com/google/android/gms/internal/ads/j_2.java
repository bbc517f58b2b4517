/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.j_2, a track-selection definition factory; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface j_2 {
    hD e(int index, U7_2 group, int[] support);
}
