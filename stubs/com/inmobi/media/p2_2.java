// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class p2_2 {
    public static Object a(p2_2 target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(p2_2 target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
}
