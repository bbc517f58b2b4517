/* Stand-in for Guava's R8-renamed AbstractFuture inside Play Billing (com.google.android.gms.internal.play_billing.K_2; not the real library). */
package com.google.android.gms.internal.play_billing;

public class K_2 {
}
