// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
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
