// Stand-in for an R8-renamed class of the AppLovin SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.applovin.impl;

public class i0_2 {
    public static Object a(i0_2 target, boolean flag, Runnable next) {
        return kotlin.Unit.INSTANCE;
    }
}
