// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class n1_2 {
    public static Object a(n1_2 target, B6 value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(n1_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(n1_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(n1_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(n1_2 target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(n1_2 target) {
        return kotlin.Unit.INSTANCE;
    }
}
