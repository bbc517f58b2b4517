// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class yd_2 {
    public static Object a(Md_2 owner) {
        return kotlin.Unit.INSTANCE;
    }
}
