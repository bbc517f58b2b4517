/* Stand-in for Guava's R8-renamed AbstractFuture waiter node inside Play Billing (com.google.android.gms.internal.play_billing.J_2; not the real library). */
package com.google.android.gms.internal.play_billing;

public class J_2 {
}
