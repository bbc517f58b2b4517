// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class Hd_2 {
    public static Object a(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object f(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object g(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object h(Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(boolean plusForSpace, Hd_2 target, com.inmobi.ads.InMobiNative ad) {
        return kotlin.Unit.INSTANCE;
    }
}
