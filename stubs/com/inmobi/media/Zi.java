// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class Zi {
    public static Object a(java.util.Set set, N4_2 value) {
        return kotlin.Unit.INSTANCE;
    }
}
