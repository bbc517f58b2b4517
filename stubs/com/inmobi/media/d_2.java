// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class d_2 {
    public static Object b(kotlin.jvm.functions.Function0 callback) {
        return kotlin.Unit.INSTANCE;
    }
}
