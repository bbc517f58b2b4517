/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.J0_2, an extractor output; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface J0_2 {
    b1_2 d(int id, int type);

    void i(U0_2 seekMap);

    void zzv();
}
