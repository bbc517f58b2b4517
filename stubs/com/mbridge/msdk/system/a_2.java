// Stand-in for an R8-renamed class of the Mintegral SDK internals (not the real SDK): c() returns Unit and does nothing.
package com.mbridge.msdk.system;

public class a_2 {
    public static Object c(a_2 target, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
