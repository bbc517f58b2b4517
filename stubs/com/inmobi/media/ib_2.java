// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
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
