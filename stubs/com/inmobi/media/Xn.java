// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class Xn {
    public static Object a(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object f(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object g(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object h(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object i(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object j(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object k(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object l(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object m(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object n(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object o(Xn target) {
        return kotlin.Unit.INSTANCE;
    }
}
