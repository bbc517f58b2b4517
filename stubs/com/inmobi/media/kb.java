// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class kb {
    public static Object a(kb target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(kb target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(kb target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(kb target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(kb target) {
        return kotlin.Unit.INSTANCE;
    }
}
