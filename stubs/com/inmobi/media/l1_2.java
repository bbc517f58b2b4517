// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class l1_2 {
    public static Object a(n1_2 target, X value) {
        return kotlin.Unit.INSTANCE;
    }
}
