/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.X2_2, a subtitle parser factory; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface X2_2 {
}
