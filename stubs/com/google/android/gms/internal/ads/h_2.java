/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.h_2, track selector parameters; not the real SDK). */
package com.google.android.gms.internal.ads;

public class h_2 {
}
