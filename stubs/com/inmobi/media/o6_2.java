// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class o6_2 {
    public static Object a(Md_2 owner) {
        return kotlin.Unit.INSTANCE;
    }
}
