// Stand-in for an R8-renamed class of the Mintegral SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.mbridge.msdk.system;

public class a_2 {
    public static Object c(a_2 target, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
