// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class Ll {
    public static Object a(java.util.Set set, vl value) {
        return kotlin.Unit.INSTANCE;
    }
}
