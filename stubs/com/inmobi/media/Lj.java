// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class Lj {
    public static Object a(yq callback, fk source, Mj params, Ej request) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(yq callback, fk source, Mj params, Ej request) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(Mj params, fk source, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
