/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.m_2, a renderer capabilities source; not the real SDK). */
package com.google.android.gms.internal.ads;

public interface m_2 {
}
