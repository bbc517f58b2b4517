/* Stand-in for Guava's R8-renamed AbstractFuture listener node inside Play Billing (com.google.android.gms.internal.play_billing.E_2; not the real library). */
package com.google.android.gms.internal.play_billing;

public class E_2 {
}
