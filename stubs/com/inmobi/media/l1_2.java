// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class l1_2 {
    public static Object a(n1_2 target, X value) {
        return kotlin.Unit.INSTANCE;
    }
}
