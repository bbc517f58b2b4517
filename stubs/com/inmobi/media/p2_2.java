// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class p2_2 {
    public static Object a(p2_2 target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(p2_2 target, com.inmobi.ads.AdMetaInfo info) {
        return kotlin.Unit.INSTANCE;
    }
}
