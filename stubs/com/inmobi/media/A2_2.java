// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class A2_2 {
    public static Object a(A2_2 target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(A2_2 target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(A2_2 target, int value) {
        return kotlin.Unit.INSTANCE;
    }
}
