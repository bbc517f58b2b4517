/* Stand-in for an R8-renamed internal of Google Play services measurement (com.google.android.gms.internal.measurement.l1_2, a measurement handle; not the real SDK). */
package com.google.android.gms.internal.measurement;

public class l1_2 {
}
