// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class Ld_2 {
    public static Object a(Ld_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(Ld_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(Ld_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(Ld_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(Ld_2 target) {
        return kotlin.Unit.INSTANCE;
    }
}
