// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class Zi {
    public static Object a(java.util.Set set, N4_2 value) {
        return kotlin.Unit.INSTANCE;
    }
}
