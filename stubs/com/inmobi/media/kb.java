// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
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
