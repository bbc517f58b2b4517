/* Stand-in for Play Billing's R8-renamed internal com.android.billingclient.api.a_2 (not the real SDK); callers only pass it along. */
package com.android.billingclient.api;

public class a_2 {
}
