// Stand-in for an R8-renamed class of the ironSource SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.ironsource.sdk.controller;

public final class v_2 {
    public static final class s_2 {
        public static Object c(s_2 target, boolean flag, String value) {
            return kotlin.Unit.INSTANCE;
        }
    }
}
