// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class ub_2 {
    public static Object a(ub_2 target, int value) {
        return kotlin.Unit.INSTANCE;
    }
}
