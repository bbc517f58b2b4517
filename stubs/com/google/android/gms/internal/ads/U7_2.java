/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.U7_2, a track group; not the real SDK). */
package com.google.android.gms.internal.ads;

public class U7_2 {
    /** Number of tracks in the group. */
    public final int a;

    public U7_2(int a) {
        this.a = a;
    }
}
