/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.y4_2, a tracker; not the real SDK). */
package com.google.android.gms.internal.ads;

public class y4_2 {
}
