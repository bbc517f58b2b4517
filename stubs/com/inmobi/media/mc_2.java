// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class mc_2 {
    public static Object a(com.google.android.gms.common.ConnectionResult result) {
        return kotlin.Unit.INSTANCE;
    }
}
