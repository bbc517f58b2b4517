/* Stand-in for Guava's R8-renamed future base inside Play Billing (com.google.android.gms.internal.play_billing.U_2; not the real library). */
package com.google.android.gms.internal.play_billing;

public class U_2 {
}
