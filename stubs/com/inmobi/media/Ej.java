// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class Ej {
    public static Object b(Ej target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(Ej target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(Ej target, byte[] data, com.inmobi.ads.WatermarkData watermark) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object m(String text) {
        return kotlin.Unit.INSTANCE;
    }
}
