// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): b() returns Unit and does nothing.
package com.inmobi.media;

public class d_2 {
    public static Object b(kotlin.jvm.functions.Function0 callback) {
        return kotlin.Unit.INSTANCE;
    }
}
