// Stand-in for an R8-renamed class of the ironSource SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.ironsource;

public class Jf {
    public static Object c(Runnable task, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
