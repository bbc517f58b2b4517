/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.U0_2, a seek map; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface U0_2 {
}
