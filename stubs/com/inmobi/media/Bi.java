// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class Bi {
    public static Object a(kotlin.jvm.functions.Function1 callback, Fi target) {
        return kotlin.Unit.INSTANCE;
    }
}
