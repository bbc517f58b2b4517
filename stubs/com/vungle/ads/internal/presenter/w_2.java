// Stand-in for an R8-renamed class of the Vungle SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.vungle.ads.internal.presenter;

public class w_2 {
    public static Object a(w_2 target, android.content.DialogInterface dialog, int which) {
        return kotlin.Unit.INSTANCE;
    }
}
