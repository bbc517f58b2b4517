// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class ib_2 {
    public static Object a(ib_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(ib_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(ib_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(ib_2 target) {
        return kotlin.Unit.INSTANCE;
    }
}
