// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class De {
    public static Object a(De target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(De target) {
        return kotlin.Unit.INSTANCE;
    }
}
