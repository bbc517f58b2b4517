// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class ub_2 {
    public static Object a(ub_2 target, int value) {
        return kotlin.Unit.INSTANCE;
    }
}
