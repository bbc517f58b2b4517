// Stand-in for an R8-renamed class of the InMobi SDK internals; a() runs an R8-merged lambda body (not the real SDK).
package com.inmobi.media;

public class Fm {
    public static Object a(long timestamp) {
        return kotlin.Unit.INSTANCE;
    }
}
