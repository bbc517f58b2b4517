// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class Fm {
    public static Object a(long timestamp) {
        return kotlin.Unit.INSTANCE;
    }
}
