// Stand-in for an R8-renamed class of the AppLovin SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.applovin.impl.sdk;

public final class j_2 {
    public static final class a_2 {
    }
    public static Object b(a_2 target, int value) {
        return kotlin.Unit.INSTANCE;
    }
}
