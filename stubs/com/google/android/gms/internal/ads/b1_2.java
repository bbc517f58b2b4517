/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.b1_2, a track output; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface b1_2 {
}
