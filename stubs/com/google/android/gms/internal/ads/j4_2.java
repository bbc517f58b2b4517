/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.j4_2, a background executor; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface j4_2 {
}
