/* Stand-in for Facebook Audience Network's R8-renamed back callback com.facebook.ads.c_2 (not the real SDK). */
package com.facebook.ads;

import android.window.OnBackInvokedCallback;

public abstract class c_2 implements OnBackInvokedCallback {
}
