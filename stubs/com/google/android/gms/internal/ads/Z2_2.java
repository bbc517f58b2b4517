/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.Z2_2, a track output wrapped for subtitle parsing; not the real SDK). */
package com.google.android.gms.internal.ads;

public class Z2_2 implements b1_2 {
    public final b1_2 delegate;
    public final X2_2 factory;
    /** Set once the extractor has ended its tracks. */
    public boolean i;

    public Z2_2(b1_2 delegate, X2_2 factory) {
        this.delegate = delegate;
        this.factory = factory;
    }
}
