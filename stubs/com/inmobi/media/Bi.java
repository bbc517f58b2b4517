// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class Bi {
    public static Object a(kotlin.jvm.functions.Function1 callback, Fi target) {
        return kotlin.Unit.INSTANCE;
    }
}
