// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class Ed {
    public static Object a(Ed target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(Ed target) {
        return kotlin.Unit.INSTANCE;
    }
}
