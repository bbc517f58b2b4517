/* Stand-in for an R8-renamed internal of Google Play services measurement (com.google.android.gms.internal.ads.Uc_2; not the real SDK). */
package com.google.android.gms.internal.ads;

public class Uc_2 {
}
