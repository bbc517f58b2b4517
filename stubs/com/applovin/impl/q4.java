// Stand-in for an R8-renamed class of the AppLovin SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.applovin.impl;

public class q4 {
    public static Object k(q4 target, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
