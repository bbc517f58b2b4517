// Stand-in for an R8-renamed class of the ironSource SDK internals (not the real SDK): c() returns Unit and does nothing.
package com.ironsource;

public class Jf {
    public static Object c(Runnable task, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
